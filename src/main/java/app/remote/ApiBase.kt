package app.remote

/** Base of the app's remote sources (ContentRemoteSource, ApiUser, CommentApi, PaymentApi2 ...). */
abstract class ApiBase
