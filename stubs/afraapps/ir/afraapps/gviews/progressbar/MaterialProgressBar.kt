// Stand-in for the ir.afraapps gviews MaterialProgressBar, written from the app's calls: the same bar as the widget library's.
package ir.afraapps.gviews.progressbar

typealias MaterialProgressBar = ir.afraapps.widget.progressbar.MaterialProgressBar
