package app.observable

// The observable values of package observable, under the names this package's callers use.

typealias IntObservable = observable.IntObservable
typealias ObservableBoolean = observable.ObservableBoolean
typealias BaseObservable<T> = observable.ObservableValue<T>
