@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.node

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.unit.toSize

/**
 * Finds the nearest [AncestorNode] above this node and asks it to bring this node into view.
 * The bounds come from [ancestorFinder] or, if that gives none, from this node's size while its
 * coordinates are attached. Does nothing if this node is detached or no such ancestor exists.
 */
suspend fun DelegatableNode.findAncestor(
  ancestorFinder: (() -> Rect?)? = null,
) {
  if (!node.isAttached) return
  // Node kind bit under which the searched ancestors are registered.
  val mask = 1 shl 19
  check(node.isAttached) { "visitAncestors called on an unattached node" }

  // Starts above this node, so the node itself is never returned even if it is an AncestorNode.
  var child: Modifier.Node? = node.parent
  var layout: LayoutNode? = requireLayoutNode()
  var found: Modifier.Node? = null

  outer@ while (layout != null) {
    // Only walk this layout's nodes if any of them has the kind.
    if (layout.nodes.head.aggregateChildKindSet and mask != 0) {
      while (child != null) {
        if (child.kindSet and mask != 0) {
          var self: Modifier.Node? = child
          var stack: MutableVector<Modifier.Node>? = null
          // Depth-first walk of this node and its delegates; a node with one matching delegate
          // descends straight into it, and further matches wait on the stack.
          while (self != null) {
            if (self is AncestorNode) {
              found = self
              break@outer
            }
            if (self.kindSet and mask != 0 && self is DelegatingNode) {
              // Visit the delegates having the kind; more than one are queued on the stack.
              var numLeaves = 0
              var d = self.delegate
              while (d != null) {
                if (d.kindSet and mask != 0) {
                  numLeaves++
                  if (numLeaves == 1) {
                    self = d
                  } else {
                    if (stack == null) {
                      stack = MutableVector(16)
                    }
                    // On the second match, the first match held in self is pushed as well, so both
                    // are visited from the stack, the last pushed first.
                    if (self != null) {
                      stack.add(self)
                      self = null
                    }
                    stack.add(d)
                  }
                }
                d = d.child
              }
              if (numLeaves == 1) {
                // A single matching delegate is visited directly without using the stack.
                continue
              }
            }
            self =
              if (stack != null && stack.isNotEmpty()) {
                stack.removeAt(stack.size - 1)
              } else {
                null
              }
          }
        }
        child = child.parent
      }
    }
    layout = layout.parent
    // The parent layout is searched from its tail, the innermost node of its chain, moving outward
    // through parent.
    child = layout?.nodes?.tail
  }

  // Without a matching ancestor nothing is brought into view.
  val ancestor = found as AncestorNode? ?: return
  val coordinates = requireLayoutCoordinates()
  // The fallback rect sits at the origin; a 100x40 node gives Rect(0, 0, 100, 40).
  ancestor.bringChildIntoView(coordinates) {
    ancestorFinder?.invoke()
      ?: coordinates.takeIf { it.isAttached }?.size?.toSize()?.toRect()
  }
}
