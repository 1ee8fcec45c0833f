package app.lms.viewmodel

/** The master-course page's view model (MasterCourseUi) is answers.viewmodel.PlayerViewModel: the master course
 *  fetched and kept in the course database, its fetch state and its intro player. */
typealias MasterCourseViewModel = answers.viewmodel.PlayerViewModel
