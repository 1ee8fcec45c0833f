package app.remote

/** The remote sources' names for the URL blocks that leave the request URL as it is. */
typealias UrlConfig = NoOpUrlCustomizer1
typealias TipsRequestSetup = NoOpUrlCustomizer1
typealias ShelfPageRequestSetup = NoOpUrlCustomizer1
typealias ClassroomContactsUrlConfig = NoOpUrlCustomizer1
typealias ClassListUrlConfig = NoOpUrlCustomizer1
typealias CoursePayRequestConfig = NoOpUrlCustomizer1
typealias MasterCoursePayRequestConfig = NoOpUrlCustomizer1

/** URL blocks under the remote sources' other names: they leave the URL as it is. */
fun io.ktor.http.URLBuilder.configureRequest() {}
fun io.ktor.http.URLBuilder.urlConfig() {}
