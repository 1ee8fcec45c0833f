package factory

/** The factory that makes a view model with a producer, under the name its callers use. */
typealias ViewModelFactory<T> = app.viewmodel.ProducerFactory<T>
