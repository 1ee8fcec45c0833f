package app.viewmodel2

import androidx.lifecycle.ViewModel

/** A [GeneralFactory] typed by the view model its producer makes. */
class ProducerFactory<T : ViewModel>(producer: () -> T) : GeneralFactory(producer)
