package binding

// The observable values of package observable, under the names this package's callers use.

typealias ObservableText = observable.ObservableText
typealias IntObservable = observable.IntObservable
typealias LongObservable = observable.LongObservable
