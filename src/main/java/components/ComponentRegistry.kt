package components

import drawable.ComponentFactory

/** Holds the component factory the App installs at start, for the app's views to create components with. */
object ComponentRegistry {
    var factory: ComponentFactory? = null
        private set

    fun install(factory: ComponentFactory) {
        this.factory = factory
    }
}
