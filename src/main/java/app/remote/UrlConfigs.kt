package app.remote

/** The remote sources' names for the URL blocks that leave the request URL as it is. */
typealias UrlConfig = NoOpUrlCustomizer1
typealias TipsRequestSetup = NoOpUrlCustomizer1
typealias ShelfPageRequestSetup = NoOpUrlCustomizer1
typealias ClassroomContactsUrlConfig = NoOpUrlCustomizer1
typealias ClassListUrlConfig = NoOpUrlCustomizer1
typealias CoursePayRequestConfig = NoOpUrlCustomizer1
typealias MasterCoursePayRequestConfig = NoOpUrlCustomizer1
