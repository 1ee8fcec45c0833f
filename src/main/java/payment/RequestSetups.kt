package payment

/** PaymentApi2's names for the URL blocks that leave a request's URL as it is. */
typealias SubscriptionListRequestSetup = UrlBlockFirst
typealias TransactionsRequestSetup = UrlBlockFirst
typealias AddressesRequestSetup = UrlBlockFirst
typealias OrderPaymentRequestSetup = UrlBlockFirst
