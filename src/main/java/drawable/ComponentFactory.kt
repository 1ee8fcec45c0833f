package drawable

/**
 * The factory App installs in components.ComponentRegistry at start. Only App names it in this
 * tree, so it carries no members yet.
 */
class ComponentFactory
