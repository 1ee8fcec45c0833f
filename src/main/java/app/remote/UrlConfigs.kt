package app.remote

/** The remote sources' names for the URL blocks that leave the request URL as it is. */
typealias UrlConfig = NoOpUrlCustomizer
typealias TipsRequestSetup = NoOpUrlCustomizer
typealias ShelfPageRequestSetup = NoOpUrlCustomizer
typealias ClassroomContactsUrlConfig = NoOpUrlCustomizer
typealias ClassListUrlConfig = NoOpUrlCustomizer
typealias CoursePayRequestConfig = NoOpUrlCustomizer
typealias MasterCoursePayRequestConfig = NoOpUrlCustomizer

/** URL blocks under the remote sources' other names: they leave the URL as it is. */
fun io.ktor.http.URLBuilder.configureRequest() {}
fun io.ktor.http.URLBuilder.urlConfig() {}
