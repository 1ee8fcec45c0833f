package state

// The observable values of package observable, under the names this package's callers use.

typealias ObservableText = observable.ObservableText
typealias ObservableBoolean = observable.ObservableBoolean
typealias BooleanState = observable.ObservableBoolean
typealias BoolState = observable.ObservableBoolean
typealias ValueState<T> = observable.ObservableValue<T>
