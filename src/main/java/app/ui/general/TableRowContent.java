/*
 * Renders one table row as a column holding an optional header, a horizontal row of cellCount
 * cells and an optional footer. Each cell gets a layout modifier that measures its content,
 * records the largest width seen for its column in a map shared by all rows, and lays the cell out
 * with that width. As a result, cells in the same column line up across rows, and the columns only
 * widen over time. invoke adapts the lazy-list item call to renderRow, which reads only the fields
 * set at construction plus the row index.
 */
package app.ui.general;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutModifierKt;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Constraints;

import java.util.Iterator;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

final class TableRowContent implements Function4 {
   /**
    * Handed to the arrangement of the cell row that renderRow builds.
    */
   final float spacing;
   /**
    * Maps column index to the largest width seen. Every row of one table shares this instance, and
    * measureCell is the only code here that writes to it.
    */
   final SnapshotStateMap maxWidths;
   /**
    * Number of cells per row, counted from 0; zero or a negative value gives an empty row.
    */
   final int cellCount;
   /**
    * Null when the table has no footer; renderRow checks for null before invoking it, and does the
    * same for header.
    */
   final Function3 footer;
   final Modifier rowModifier;
   final Function3 header;
   /**
    * Called once per cell with the column index, the row index, the composer and change flags.
    */
   final Function4 cellContent;
   TableRowContent(Function3 header,Modifier rowModifier,float spacing,Function3 footer,int cellCount,SnapshotStateMap maxWidths,Function4 cellContent){
      super();
      this.header=header;
      this.rowModifier=rowModifier;
      this.spacing=spacing;
      this.footer=footer;
      this.cellCount=cellCount;
      this.maxWidths=maxWidths;
      this.cellContent=cellContent;
   }
   // Measures a cell and widens it to the widest cell seen so far in its column.
   private static final MeasureResult measureCell(SnapshotStateMap maxWidths,int column,MeasureScope $this$layout,Measurable measurable,Constraints constraints){
      Intrinsics.checkNotNullParameter($this$layout,"$this$layout");
      Intrinsics.checkNotNullParameter(measurable,"measurable");
      Placeable placeable=measurable.e0(constraints.r());
      // A column not yet in the map starts at 0, so the first cell measured in it sets its width.
      Integer storedWidth=(Integer)maxWidths.get(column);
      int width;
      if(storedWidth!=null){
         width=storedWidth;
      }
      else{
         width=0;
      }
      // If the map holds 80 for this column and the placeable reports 120, max becomes 120, is
      // stored, and is used for this cell. A later cell in the same column that reports 60 still
      // gets 120.
      int max=Math.max(width,placeable.H0());
      // The map is written only when the column grows. Equal or smaller results leave the state
      // untouched, so remeasuring the widest cell causes no further writes.
      if(max>width){
         maxWidths.put(column,max);
      }
      return m1.L_2.b($this$layout,max,placeable.z0(),null,scope->placeCell(placeable,(Placeable.PlacementScope)scope),4,null);
   }
   private static final Unit placeCell(Placeable placeable,Placeable.PlacementScope $this$layout){
      Intrinsics.checkNotNullParameter($this$layout,"$this$layout");
      Placeable.PlacementScope.l($this$layout,placeable,0,0,0.0F,4,null);
      return Unit.INSTANCE;
   }
   @Override
   public Object invoke(Object p1,Object p2,Object p3,Object p4){
      // Entry point the lazy list calls for each item; it unboxes the row index and flags and
      // forwards them.
      renderRow((LazyItemScope)p1,((Number)p2).intValue(),(Composer)p3,((Number)p4).intValue());
      return Unit.INSTANCE;
   }
   // One table row: optional header, the cells side by side, optional footer.
   public final void renderRow(LazyItemScope $this$items,int rowIndex,Composer $composer,int $changed){
      Intrinsics.checkNotNullParameter($this$items,"$this$items");
      int $dirty=$changed;
      // rowIndex is the only input compared. The fields are fixed for this instance, and a new
      // instance is built whenever table rebuilds its item lambda.
      if((48&$changed)==0){
         $dirty|=$composer.changed(rowIndex)?32:16;
      }
      // Skips the whole row when the index is unchanged and nothing forced recomposition.
      if((145&$dirty)==144&&$composer.getSkipping()){
         $composer.skipToGroupEnd();
      }
      else{
         if(ComposerKt.isTraceInProgress()){
            ComposerKt.traceEventStart(1731322094,$dirty,-1,"com.norletor.mahak.module.payment.ui.view.general.Table.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Table.kt:44)");
         }
         Function3 rowHeader=header;
         Modifier rowModifier=this.rowModifier;
         float spacing=this.spacing;
         Function3 rowFooter=footer;
         int cellCount=this.cellCount;
         SnapshotStateMap maxWidths=this.maxWidths;
         Function4 cellContent=this.cellContent;
         Modifier.Companion columnModifier=Modifier.Companion;
         Arrangement arrangement=Arrangement.INSTANCE;
         Arrangement.Vertical columnArrangement=arrangement.f();
         Alignment.Companion alignment=Alignment.Companion;
         // Outer column node, stacking the header, the cell row and the footer in that order, and
         // emitted the same way as table's box.
         MeasurePolicy columnPolicy=ColumnKt.columnMeasurePolicy(columnArrangement,alignment.j(),$composer,0);
         int columnKeyHash=ComposablesKt.getCurrentCompositeKeyHash($composer,0);
         CompositionLocalMap columnLocalMap=$composer.getCurrentCompositionLocalMap();
         Modifier columnMaterialized=ComposedModifierKt.materialize($composer,columnModifier);
         ComposeUiNode.Companion uiNode=ComposeUiNode.Companion;
         Function0 columnFactory=uiNode.getConstructor();
         if(!Objects.nonNull($composer.getApplier())){
            ComposablesKt.invalidApplier();
         }
         $composer.startReusableNode();
         if($composer.getInserting()){
            $composer.createNode(columnFactory);
         }
         else{
            $composer.useNode();
         }
         Composer columnComposer=Updater.a($composer);
         Updater.b(columnComposer,columnPolicy,uiNode.getSetMeasurePolicy());
         Updater.b(columnComposer,columnLocalMap,uiNode.getSetResolvedCompositionLocals());
         Function2 columnSetKeyHash=uiNode.getSetCompositeKeyHash();
         if(columnComposer.getInserting()||!Intrinsics.areEqual(columnComposer.rememberedValue(),columnKeyHash)){
            columnComposer.updateRememberedValue(columnKeyHash);
            columnComposer.apply(columnKeyHash,columnSetKeyHash);
         }
         Updater.b(columnComposer,columnMaterialized,uiNode.getSetModifier());
         // The replace group keeps the header's slots separate, so a header that appears or
         // disappears does not shift the cells' remembered values.
         $composer.startReplaceGroup(-1223080847);
         if(rowHeader!=null){
            // rowIndex's change bits move from this call's second slot into the header's first
            // slot: a changed index gives (32>>3)&0xe = 4.
            rowHeader.invoke(rowIndex,$composer,$dirty>>3&0xe);
         }
         $composer.endReplaceGroup();
         // Inner row node, using the caller's row modifier and the spacing between cells.
         MeasurePolicy rowPolicy=RowKt.rowMeasurePolicy(arrangement.m(spacing),alignment.k(),$composer,0);
         int rowKeyHash=ComposablesKt.getCurrentCompositeKeyHash($composer,0);
         CompositionLocalMap rowLocalMap=$composer.getCurrentCompositionLocalMap();
         Modifier rowMaterialized=ComposedModifierKt.materialize($composer,rowModifier);
         Function0 rowFactory=uiNode.getConstructor();
         if(!Objects.nonNull($composer.getApplier())){
            ComposablesKt.invalidApplier();
         }
         $composer.startReusableNode();
         if($composer.getInserting()){
            $composer.createNode(rowFactory);
         }
         else{
            $composer.useNode();
         }
         Composer rowComposer=Updater.a($composer);
         Updater.b(rowComposer,rowPolicy,uiNode.getSetMeasurePolicy());
         Updater.b(rowComposer,rowLocalMap,uiNode.getSetResolvedCompositionLocals());
         Function2 rowSetKeyHash=uiNode.getSetCompositeKeyHash();
         if(rowComposer.getInserting()||!Intrinsics.areEqual(rowComposer.rememberedValue(),rowKeyHash)){
            rowComposer.updateRememberedValue(rowKeyHash);
            rowComposer.apply(rowKeyHash,rowSetKeyHash);
         }
         Updater.b(rowComposer,rowMaterialized,uiNode.getSetModifier());
         $composer.startReplaceGroup(2141312492);
         // Cells are emitted for columns 0 to cellCount-1. For example, cellCount 3 gives columns
         // 0, 1 and 2, each in its own box.
         Iterator iterator=RangesKt.until(0,cellCount).iterator();
         while(iterator.hasNext()){
            int column=((IntIterator)iterator).nextInt();
            Modifier.Companion cellCompanion=Modifier.Companion;
            $composer.startReplaceGroup(2050396569);
            // The measure lambda is remembered per cell and rebuilt only when its column index
            // changes; the map it captures stays the same instance throughout.
            boolean columnChanged=$composer.changed(column);
            Object measureValue=$composer.rememberedValue();
            if(columnChanged||measureValue==Composer.Companion.getEmpty()){
               measureValue=(Function3)(scope,measurable,constraints)->measureCell(maxWidths,column,(MeasureScope)scope,(Measurable)measurable,(Constraints)constraints);
               $composer.updateRememberedValue(measureValue);
            }
            Function3 measureBlock=(Function3)measureValue;
            $composer.endReplaceGroup();
            // Each cell's box carries this layout modifier, so the column width applies to the box
            // around the cell content.
            Modifier cellModifier=LayoutModifierKt.layout(cellCompanion,measureBlock);
            MeasurePolicy cellPolicy=BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.n(),false);
            int cellKeyHash=ComposablesKt.getCurrentCompositeKeyHash($composer,0);
            CompositionLocalMap cellLocalMap=$composer.getCurrentCompositionLocalMap();
            Modifier cellMaterialized=ComposedModifierKt.materialize($composer,cellModifier);
            ComposeUiNode.Companion cellNode=ComposeUiNode.Companion;
            Function0 cellFactory=cellNode.getConstructor();
            if(!Objects.nonNull($composer.getApplier())){
               ComposablesKt.invalidApplier();
            }
            $composer.startReusableNode();
            if($composer.getInserting()){
               $composer.createNode(cellFactory);
            }
            else{
               $composer.useNode();
            }
            Composer cellComposer=Updater.a($composer);
            Updater.b(cellComposer,cellPolicy,cellNode.getSetMeasurePolicy());
            Updater.b(cellComposer,cellLocalMap,cellNode.getSetResolvedCompositionLocals());
            Function2 cellSetKeyHash=cellNode.getSetCompositeKeyHash();
            if(cellComposer.getInserting()||!Intrinsics.areEqual(cellComposer.rememberedValue(),cellKeyHash)){
               cellComposer.updateRememberedValue(cellKeyHash);
               cellComposer.apply(cellKeyHash,cellSetKeyHash);
            }
            Updater.b(cellComposer,cellMaterialized,cellNode.getSetModifier());
            // $dirty&0x70 keeps rowIndex's bits in the second slot, which matches rowIndex being
            // cellContent's second argument.
            cellContent.invoke(column,rowIndex,$composer,$dirty&0x70);
            $composer.endNode();
         }
         $composer.endReplaceGroup();
         // Ends the cell row; the final endNode closes the outer column, and each must match a
         // startReusableNode above.
         $composer.endNode();
         $composer.startReplaceGroup(-1223045551);
         if(rowFooter!=null){
            // The footer gets the same row index and shifted flags as the header.
            rowFooter.invoke(rowIndex,$composer,$dirty>>3&0xe);
         }
         $composer.endReplaceGroup();
         $composer.endNode();
         if(ComposerKt.isTraceInProgress()){
            ComposerKt.traceEventEnd();
         }
      }
   }
}
