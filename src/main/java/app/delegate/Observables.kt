package app.delegate

// The observable values of package observable, under the names this package's callers use.

typealias IntObservable = observable.IntObservable
