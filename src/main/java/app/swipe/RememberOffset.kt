/*
 * Estimates a running scroll distance for a lazy list from its first visible item index and that
 * item's scroll offset. Both are read through derived states, their values from the previous
 * composition come from rememberPrevious, and a LaunchedEffect adjusts a remembered total whenever
 * either changes.
 */
package app.swipe

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberCurrentOffset(
    state: LazyListState
): State<Int> {
    val first = remember{ derivedStateOf(){
        firstVisibleIndex(state)
    } }
    val last = remember{ derivedStateOf(){
        firstVisibleItemOffset(state)
    } }

    val prevFirst = rememberPrevious(first.value) as Int?
    val prevLast = rememberPrevious(last.value) as Int?

    val offset = remember {
        mutableStateOf(0)
    }
    LaunchedEffect(first.value , last.value) {

        // On the first run, or whenever index 0 is first, the total is reset to the first item's
        // scroll offset.
        if (prevFirst != null && first.value != 0){
            if(prevFirst != first.value ){
                // Scrolling back subtracts the old item's offset, while scrolling forward adds the
                // new one. For example, index 2 to 3 with a new offset of 40 adds 40.
                if(prevFirst > first.value ){
                    offset.value = offset.value - (prevLast ?: 0)
                }
                else{
                    offset.value = offset.value + (last.value)
                }
            }else{
                // For the same item, the change in offset is added. For example, 10 to 25 adds 15.
                offset.value=  offset.value + ( (last.value) - (prevLast ?: 0))

            }
        }else{
            offset.value = (last.value)
        }

    }

    return offset
}


private fun firstVisibleIndex(state: LazyListState): Int {
    return  state.firstVisibleItemIndex
}
private fun firstVisibleItemOffset(state: LazyListState): Int {
    return state.firstVisibleItemScrollOffset
}

@Composable
fun rememberPrevious(
    current: Any?,
    comparator: (prev: Any?, next: Any?) -> Boolean = { prev, next -> prev != next },
): Any? {
    val ref = rememberRef()
    val callback = remember(comparator, ref, current) {
        {
            // The ref changes only when the comparator reports a difference, which by default is a
            // != test.
            if (comparator(ref.value, current)) {
                ref.value = current
            }
        }
    }

    // Runs after every successful composition, so the value returned
    // below is still the one from the previous composition.
    SideEffect(callback)

    return ref.value
}




@Composable
fun rememberRef(): MutableState<Any?> = remember {

    // Plain holder: writes do not trigger recomposition
    object : MutableState<Any?> {
        override var value: Any? = null

        override fun component1(): Any? = value

        override fun component2(): (Any?) -> Unit = { value = it }
    }
}
