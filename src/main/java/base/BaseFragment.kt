package base

/** The main screen's pages (shown by MainBaseActivity.showFragment) are TransitionFragments. */
typealias BaseFragment = app.ui.TransitionFragment
