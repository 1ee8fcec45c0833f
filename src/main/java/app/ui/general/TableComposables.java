/*
 * Lays out a scrollable table as a lazy column of rows whose cells line up in columns. table
 * resolves missing arguments and keeps one remembered map from column index to widest cell. It
 * builds a box from the caller's modifier and the scroll state, and hands LazyColumn a remembered
 * lambda. That lambda runs buildLazyColumnItems, which registers the rows; each row is rendered by
 * TableRowContent with the shared map. updateTable is the restart path that the recompose scope
 * uses to run table again with the arguments it already resolved.
 */
package app.ui.general;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public abstract class TableComposables {
   /**
    * $changed and $changed1 hold one 3-bit slot per parameter, and bit 0 of $changed is the force
    * flag. $default has one bit per parameter in order, set when the caller omitted that
    * parameter. cellContent is the only argument checked for null, because the row header and
    * footer may be null.
    */
   public static final void table(Modifier modifier,Modifier rowModifier,LazyListState lazyState,ScrollState scrollState,int cellCount,int columnCount,float cellsPadding,float verticalPadding,Function3 rowHeader,Function3 rowFooter,Function4 cellContent,Composer $composer,int $changed,int $changed1,int $default){
      int $dirty=$changed;
      Intrinsics.checkNotNullParameter(cellContent,"cellContent");
      Composer $composer2=$composer.startRestartGroup(1282561098);
      int modifierDefault=$default&1;
      Modifier modifier2;
      // A defaulted modifier is marked static (slot value 6), so on its own it never causes
      // recomposition. Otherwise the composer compares it, giving 4 when different and 2 when the
      // same.
      if(modifierDefault!=0){
         modifier2=modifier;
         $dirty=$changed|6;
      }
      else if(($changed&6)==0){
         modifier2=modifier;
         $dirty=$changed|($composer2.changed(modifier)?4:2);
      }
      else{
         modifier2=modifier;
      }
      int rowModifierDefault=$default&2;
      if(rowModifierDefault!=0){
         $dirty|=0x30;
      }
      else if(($changed&0x30)==0){
         $dirty|=$composer2.changed(rowModifier)?32:16;
      }
      // A defaulted lazy state is remembered inside this call, so it is marked the same (128)
      // instead of being compared; its slot is cleared later, once the default is actually chosen.
      if(($changed&0x180)==0){
         $dirty|=($default&4)==0&&$composer2.changed(lazyState)?256:128;
      }
      ScrollState scrollState2=scrollState;
      if(($changed&0xc00)==0){
         $dirty|=($default&8)==0&&$composer2.changed(scrollState)?2048:1024;
      }
      if(($default&0x10)!=0){
         $dirty|=0x6000;
      }
      else if(($changed&0x6000)==0){
         $dirty|=$composer2.changed(cellCount)?16384:8192;
      }
      if(($default&0x20)!=0){
         $dirty|=0x30000;
      }
      else if(($changed&0x30000)==0){
         $dirty|=$composer2.changed(columnCount)?131072:65536;
      }
      int cellsPaddingDefault=$default&0x40;
      if(cellsPaddingDefault!=0){
         $dirty|=0x180000;
      }
      else if(($changed&0x180000)==0){
         $dirty|=$composer2.changed(cellsPadding)?1048576:524288;
      }
      int verticalPaddingDefault=$default&0x80;
      if(verticalPaddingDefault!=0){
         $dirty|=0xc00000;
      }
      else if(($changed&0xc00000)==0){
         $dirty|=$composer2.changed(verticalPadding)?8388608:4194304;
      }
      int rowHeaderDefault=$default&0x100;
      Function3 rowHeader2=rowHeader;
      if(rowHeaderDefault!=0){
         $dirty|=0x6000000;
      }
      else if(($changed&0x6000000)==0){
         // Lambdas are compared by instance, so a caller that creates a new header lambda on every
         // composition marks this slot as different each time.
         $dirty|=$composer2.changedInstance(rowHeader)?67108864:33554432;
      }
      int rowFooterDefault=$default&0x200;
      if(rowFooterDefault!=0){
         $dirty|=0x30000000;
      }
      else if(($changed&0x30000000)==0){
         $dirty|=$composer2.changedInstance(rowFooter)?536870912:268435456;
      }
      int $dirty1;
      // cellContent goes in the second flag word because the first already holds ten 3-bit slots
      // plus the force bit.
      if(($default&0x400)!=0){
         $dirty1=$changed1|6;
      }
      else if(($changed1&6)==0){
         $dirty1=$changed1|($composer2.changedInstance(cellContent)?4:2);
      }
      else{
         $dirty1=$changed1;
      }
      Modifier rowModifier2;
      LazyListState lazyState2;
      Function3 rowFooter2;
      // The body is skipped only when the force bit is clear, every slot in both words reads same
      // or static, and the composer allows skipping. The incoming values are then passed on
      // unchanged to the restart lambda.
      if(($dirty&0x12492493)==306783378&&($dirty1&3)==2&&$composer2.getSkipping()){
         $composer2.skipToGroupEnd();
         rowModifier2=rowModifier;
         lazyState2=lazyState;
         rowFooter2=rowFooter;
      }
      else{
         $composer2.startDefaults();
         // On a forced restart with valid defaults, the defaults group is skipped and the values
         // the restart lambda captured, already resolved, are reused. Clearing the state slots
         // leaves their change status unknown.
         if(($changed&1)!=0&&!$composer2.getDefaultsInvalid()){
            $composer2.skipToGroupEnd();
            if(($default&4)!=0){
               $dirty&=~0x380;
            }
            lazyState2=lazyState;
            rowFooter2=rowFooter;
            if(($default&8)!=0){
               $dirty&=~0x1c00;
            }
            rowModifier2=rowModifier;
         }
         else{
            // On the first run, or when defaults are invalid, missing modifiers become the empty
            // Modifier. Missing states are remembered starting at item 0 and scroll position 0,
            // and a missing header or footer becomes null, which TableRowContent treats as absent.
            modifier2=modifierDefault!=0?Modifier.Companion:modifier2;
            rowModifier2=rowModifierDefault!=0?Modifier.Companion:rowModifier;
            if(($default&4)!=0){
               lazyState2=LazyListStateKt.rememberLazyListState(0,0,$composer2,0,3);
               $dirty&=~0x380;
            }
            else{
               lazyState2=lazyState;
            }
            if(($default&8)!=0){
               scrollState2=ScrollKt.rememberScrollState(0,$composer2,0,1);
               $dirty&=~0x1c00;
            }
            if(cellsPaddingDefault!=0){
               cellsPadding=Dp.q(0);
            }
            verticalPadding=verticalPaddingDefault!=0?Dp.q(0):verticalPadding;
            if(rowHeaderDefault!=0){
               rowHeader2=null;
            }
            rowFooter2=rowFooterDefault!=0?null:rowFooter;
         }
         $composer2.endDefaults();
         if(ComposerKt.isTraceInProgress()){
            ComposerKt.traceEventStart(1282561098,$dirty,$dirty1,"com.norletor.mahak.module.payment.ui.view.general.Table (Table.kt:38)");
         }
         $composer2.startReplaceGroup(818732752);
         Object maxWidthsValue=$composer2.rememberedValue();
         Composer.Companion composerCompanion=Composer.Companion;
         // The map is remembered at this call site, so it survives recomposition and the same
         // instance reaches every row. Because it is snapshot state, writes to it are observed by
         // the layouts that read it.
         if(maxWidthsValue==composerCompanion.getEmpty()){
            maxWidthsValue=SnapshotStateKt.mutableStateMapOf();
            $composer2.updateRememberedValue(maxWidthsValue);
         }
         // Widest cell seen so far, per column index.
         SnapshotStateMap maxWidths=(SnapshotStateMap)maxWidthsValue;
         $composer2.endReplaceGroup();
         // The caller's modifier is applied first, so its size and padding act outside the
         // modifier built from the scroll state.
         Modifier boxModifier=modifier2.then(ScrollKt.b(Modifier.Companion,scrollState2,false,null,false,14,null));
         Alignment alignment=Alignment.Companion.n();
         MeasurePolicy boxPolicy=BoxKt.maybeCachedBoxMeasurePolicy(alignment,false);
         int compositeKeyHash=ComposablesKt.getCurrentCompositeKeyHash($composer2,0);
         CompositionLocalMap localMap=$composer2.getCurrentCompositionLocalMap();
         Modifier materialized=ComposedModifierKt.materialize($composer2,boxModifier);
         ComposeUiNode.Companion uiNode=ComposeUiNode.Companion;
         Function0 factory=uiNode.getConstructor();
         // Emits the box node. The applier must exist, a node is created only while inserting and
         // reused otherwise, and then the measure policy, composition locals, key hash and
         // modifier are set on it.
         if(!Objects.nonNull($composer2.getApplier())){
            ComposablesKt.invalidApplier();
         }
         $composer2.startReusableNode();
         if($composer2.getInserting()){
            $composer2.createNode(factory);
         }
         else{
            $composer2.useNode();
         }
         Composer nodeComposer=Updater.a($composer2);
         Updater.b(nodeComposer,boxPolicy,uiNode.getSetMeasurePolicy());
         Updater.b(nodeComposer,localMap,uiNode.getSetResolvedCompositionLocals());
         Function2 setCompositeKeyHash=uiNode.getSetCompositeKeyHash();
         // The key hash is written only on insertion or when it differs from the remembered one,
         // which avoids a node update on every recomposition.
         if(nodeComposer.getInserting()||!Intrinsics.areEqual(nodeComposer.rememberedValue(),compositeKeyHash)){
            nodeComposer.updateRememberedValue(compositeKeyHash);
            nodeComposer.apply(compositeKeyHash,setCompositeKeyHash);
         }
         Updater.b(nodeComposer,materialized,uiNode.getSetModifier());
         // verticalPadding is used only for this arrangement, so it is not part of the key that
         // rebuilds the item lambda below.
         Arrangement.HorizontalOrVertical verticalArrangement=Arrangement.INSTANCE.m(verticalPadding);
         $composer2.startReplaceGroup(-27354670);
         // The item lambda is rebuilt when columnCount, rowHeader, rowModifier, cellsPadding,
         // cellCount, cellContent or rowFooter has its slot marked different. For example, a new
         // columnCount sets 131072 and forces a new lambda, while a change to the scroll state
         // alone keeps the cached one.
         int invalid=((0x70000&$dirty)==131072?1:0)|((0xe000000&$dirty)==67108864?1:0)
                 |(($dirty&0x70)==32?1:0)|((0x380000&$dirty)==1048576?1:0)
                 |((0xe000&$dirty)==16384?1:0)|(($dirty1&0xe)==4?1:0)
                 |((0x70000000&$dirty)==536870912?1:0);
         Object contentValue=$composer2.rememberedValue();
         if(invalid!=0||contentValue==composerCompanion.getEmpty()){
            Function3 header=rowHeader2;
            Modifier rowModifier3=rowModifier2;
            float cellsPadding2=cellsPadding;
            Function3 footer=rowFooter2;
            // The lambda captures the shared width map, so rebuilding it never resets the column
            // widths.
            Function1 content=scope->buildLazyColumnItems(columnCount,header,rowModifier3,cellsPadding2,footer,cellCount,maxWidths,cellContent,(LazyListScope)scope);
            $composer2.updateRememberedValue(content);
            contentValue=content;
         }
         Function1 lazyContent=(Function1)contentValue;
         $composer2.endReplaceGroup();
         // lazyState's slot (bits 7-9) is shifted right by three into the slot of LazyColumn's
         // second argument, which is where lazyState2 is passed, so its change status is carried
         // along.
         LazyDslKt.LazyColumn(null,lazyState2,null,false,verticalArrangement,null,null,false,null,lazyContent,$composer2,$dirty>>3&0x70,493);
         // Closes the box node opened before LazyColumn; every start call must stay paired with
         // its end call.
         $composer2.endNode();
         if(ComposerKt.isTraceInProgress()){
            ComposerKt.traceEventEnd();
         }
      }
      // The lambda captures the resolved arguments, so a restart runs with the defaults already
      // chosen instead of remembering new ones.
      ScopeUpdateScope recomposeScope=$composer2.endRestartGroup();
      if(recomposeScope!=null){
         Modifier modifier3=modifier2;
         Modifier rowModifier3=rowModifier2;
         LazyListState lazyState3=lazyState2;
         ScrollState scrollState3=scrollState2;
         float cellsPadding3=cellsPadding;
         float verticalPadding3=verticalPadding;
         Function3 rowHeader3=rowHeader2;
         Function3 rowFooter3=rowFooter2;
         recomposeScope.updateScope((composer,force)->updateTable(modifier3,rowModifier3,lazyState3,scrollState3,cellCount,columnCount,cellsPadding3,verticalPadding3,rowHeader3,rowFooter3,cellContent,$changed,$changed1,$default,(Composer)composer,(Integer)force));
      }
   }
   /**
    * columnCount and the per-row content go to the lazy list's items. The number of cells inside each row comes
    * from cellCount, not columnCount.
    */
   private static final Unit buildLazyColumnItems(int columnCount,Function3 rowHeader,Modifier rowModifier,float cellsPadding,Function3 rowFooter,int cellCount,SnapshotStateMap maxWidths,Function4 cellContent,LazyListScope $this$LazyColumn){
      Intrinsics.checkNotNullParameter($this$LazyColumn,"$this$LazyColumn");
      // A single TableRowContent instance renders every item. It is wrapped as a composable lambda
      // whose key matches the one renderRow traces, and it holds the shared width map, so all rows
      // write to the same column widths.
      j0.z_2.b($this$LazyColumn,columnCount,null,null,ComposableLambdaKt.composableLambdaInstance(1731322094,true,new TableRowContent(rowHeader,rowModifier,cellsPadding,rowFooter,cellCount,maxWidths,cellContent)),6,null);
      return Unit.INSTANCE;
   }
   private static final Unit updateTable(Modifier modifier,Modifier rowModifier,LazyListState lazyState,ScrollState scrollState,int cellCount,int columnCount,float cellsPadding,float verticalPadding,Function3 rowHeader,Function3 rowFooter,Function4 cellContent,int $changed,int $changed1,int $default,Composer $composer,int $force){
      // Setting the force bit in $changed makes the restarted table fail its skip check and reuse
      // its captured defaults. $default is passed through unchanged.
      table(modifier,rowModifier,lazyState,scrollState,cellCount,columnCount,cellsPadding,verticalPadding,rowHeader,rowFooter,cellContent,$composer,RecomposeScopeImplKt.updateChangedFlags($changed|1),RecomposeScopeImplKt.updateChangedFlags($changed1),$default);
      return Unit.INSTANCE;
   }
}
