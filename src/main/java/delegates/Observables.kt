package delegates

// The observable values of package observable, under the names this package's callers use.

typealias ObservableText = observable.ObservableText
typealias ObservableBoolean = observable.ObservableBoolean
typealias IntObservable = observable.IntObservable
