/*
 * Builds the address step of a certificate order: it gets an AddressViewModel from the current
 * ViewModelStoreOwner, collects its address list, list state and save state flows as Compose
 * State, and passes them to the address list screen. A remembered MutableState of UserAddressData
 * drives an overlay form. The list's add and edit callbacks make the form visible, with no address
 * or with the chosen one, and the form's close callback hides it and clears the address. The form
 * saves through the same view model and picks add or update from the address id. When the runtime
 * can restart this group on its own, the screen calls itself again through recompose with the same
 * arguments.
 */
package certificate.address;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;

import answers.viewmodel.AddressViewModel;

import app.payment.address.SetUserAddressScreenKt;
import app.payment.address.UserAddressListScreenKt;

import app.ui.general.AnimatedVisibilityKt;

import com.norletor.mahak.module.payment.model.PostableUserAddress;
import com.norletor.mahak.module.payment.model.UserAddress;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public abstract class CertificateUserAddressScreenKt {

    /**
     * The five parameters each own a flag slot in changed: orderId at bits 1-3, pickCity at 4-6,
     * setOrderAddressFetchState at 7-9, next at 10-12 and exit at 13-15. A slot that is still zero
     * is filled in from the composer's own changed check, so dirty ends up with the low slot bit
     * meaning "same" and the next bit meaning "different".
     */
    public static final void CertificateUserAddressScreen(Long orderId, Function1 pickCity, State setOrderAddressFetchState,
            Function1 next, Function0 exit, Composer composer, int changed) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-1117713552);
        // Changed-flag bits per parameter, as laid out by the Compose compiler
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(orderId) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changedInstance(pickCity) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(setOrderAddressFetchState) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(next) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changedInstance(exit) ? 16384 : 8192;
        }
        // The mask keeps bit 0, the forced-recompose bit, and the "same" bit of each of the five
        // slots. Skipping happens only if every parameter reports same and nothing forces a run:
        // for example 2|16|128|1024|8192 = 9362 matches, but a different exit sets 16384 instead
        // of 8192 and fails.
        if ((dirty & 0x2493) == 9362 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1117713552, dirty, -1,
                        "com.example.school.module.lms.ui.view.certificate.CertificateUserAddressScreen (CertificateUserAddressScreen.kt:29)");
            }
            restartComposer.startReplaceGroup(1450429072);
            Object rememberedInitializer = restartComposer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            // The initializer is stored once, so later recompositions hand the factory the same
            // instance.
            if (rememberedInitializer == companion.getEmpty()) {
                rememberedInitializer = (Function1) extras -> createViewModel((CreationExtras) extras);
                restartComposer.updateRememberedValue(rememberedInitializer);
            }
            Function1 viewModelInitializer = (Function1) rememberedInitializer;
            restartComposer.endReplaceGroup();
            restartComposer.startReplaceableGroup(419377738);
            ViewModelStoreOwner viewModelStoreOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(restartComposer, 6);
            // The view model must live in some owner's store, so composing without one is an error
            // rather than a silent fallback.
            if (viewModelStoreOwner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            KClass modelClass = Reflection.getOrCreateKotlinClass(AddressViewModel.class);
            // The factory knows only AddressViewModel. Its initializer runs only when the owner's
            // store does not already hold one, so the same view model survives recomposition.
            InitializerViewModelFactoryBuilder factoryBuilder = new InitializerViewModelFactoryBuilder();
            factoryBuilder.addInitializer(Reflection.getOrCreateKotlinClass(AddressViewModel.class), viewModelInitializer);
            ViewModel viewModel = ViewModelKt.viewModel(modelClass, viewModelStoreOwner, null, factoryBuilder.build(),
                    viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory
                            ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwner).getDefaultViewModelCreationExtras()
                            : CreationExtras.Empty.INSTANCE,
                    restartComposer, 0, 0);
            restartComposer.endReplaceableGroup();
            AddressViewModel addressViewModel = (AddressViewModel) viewModel;
            State addresses = SnapshotStateKt.collectAsState(addressViewModel.getAddressesFlow(), null, null, restartComposer, 48, 2);
            State addressListState = SnapshotStateKt.collectAsState(addressViewModel.getAddressListStateFlow(), null, restartComposer, 0, 1);
            State saveState = SnapshotStateKt.collectAsState(addressViewModel.getSaveStateFlow(), null, restartComposer, 0, 1);
            restartComposer.startReplaceGroup(1450439742);
            Object rememberedAddressState = restartComposer.rememberedValue();
            if (rememberedAddressState == companion.getEmpty()) {
                // The form starts hidden. Mask 2 makes the address null whatever was passed.
                rememberedAddressState = SnapshotStateKt.mutableStateOf(new UserAddressData(false, null, 2, null),
                        SnapshotStateKt.structuralEqualityPolicy());
                restartComposer.updateRememberedValue(rememberedAddressState);
            }
            MutableState userAddressState = (MutableState) rememberedAddressState;
            restartComposer.endReplaceGroup();
            restartComposer.startReplaceGroup(1450442629);
            Object rememberedAddClick = restartComposer.rememberedValue();
            if (rememberedAddClick == companion.getEmpty()) {
                // A null address tells the form it is adding a new address rather than editing
                // one.
                rememberedAddClick = (Function0) () -> showNewAddressForm(userAddressState);
                restartComposer.updateRememberedValue(rememberedAddClick);
            }
            Function0 onAddAddress = (Function0) rememberedAddClick;
            restartComposer.endReplaceGroup();
            restartComposer.startReplaceGroup(1450446149);
            Object rememberedEditClick = restartComposer.rememberedValue();
            if (rememberedEditClick == companion.getEmpty()) {
                rememberedEditClick = (Function1) address -> showEditAddressForm(userAddressState, (UserAddress) address);
                restartComposer.updateRememberedValue(rememberedEditClick);
            }
            Function1 onEditAddress = (Function1) rememberedEditClick;
            restartComposer.endReplaceGroup();
            // Shifting by 9 moves the slots of setOrderAddressFetchState, next and exit (bits
            // 7-15) to bits 16-24, where userAddressListScreen expects its 6th, 7th and 8th
            // arguments. dirty & 0xe passes orderId's slot unchanged as the 1st argument. 0x6c00
            // sets both low bits of the 4th and 5th slots, because those callbacks are remembered
            // once and never change.
            int shiftedDirty = dirty << 9;
            UserAddressListScreenKt.userAddressListScreen(orderId, addresses, addressListState, onAddAddress, onEditAddress,
                    setOrderAddressFetchState, next, exit, restartComposer,
                    dirty & 0xe | 0x6c00 | 0x70000 & shiftedDirty | 0x380000 & shiftedDirty | shiftedDirty & 0x1c00000);
            // Only the show flag decides whether the form is on screen. The lambda reads
            // userAddressState itself, so it sees whichever address was chosen most recently.
            AnimatedVisibilityKt.animatedPageVisibility(((UserAddressData) userAddressState.getValue()).getShow(), null, null,
                    ComposableLambdaKt.rememberComposableLambda(-1116467125, true, new Function3() {
                        private static Unit saveAddress(AddressViewModel addressModel, PostableUserAddress it) {
                            // An id of 0 marks an address that does not exist on the backend yet,
                            // so it is posted as new; any other id, such as 42, is sent as an
                            // update.
                            if (it.getId() == 0L) {
                                addressModel.addAddress(it);
                            } else {
                                addressModel.updateAddress(it);
                            }
                            return Unit.INSTANCE;
                        }

                        private static Unit hideAddressForm(MutableState addressState) {
                            // Hiding also drops the address, so the next add does not reopen with
                            // a stale one.
                            addressState.setValue(new UserAddressData(false, null, 2, null));
                            return Unit.INSTANCE;
                        }

                        public final void content(AnimatedVisibilityScope scope, Composer contentComposer, int contentChanged) {
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventStart(-1116467125, contentChanged, -1,
                                        "com.example.school.module.lms.ui.view.certificate.CertificateUserAddressScreen.<anonymous> (CertificateUserAddressScreen.kt:56)");
                            }
                            UserAddress address = ((UserAddressData) userAddressState.getValue()).getUserAddress();
                            Function1 onPickCity = pickCity;
                            contentComposer.startReplaceGroup(-1470757536);
                            boolean viewModelChanged = contentComposer.changedInstance(addressViewModel);
                            AddressViewModel addressModel = addressViewModel;
                            Object rememberedSave = contentComposer.rememberedValue();
                            // The save callback captures the view model, so it is rebuilt whenever
                            // that instance changes. The close callback below captures only the
                            // remembered state and is built once.
                            if (viewModelChanged || rememberedSave == Composer.Companion.getEmpty()) {
                                rememberedSave = (Function1) it -> saveAddress(addressModel, (PostableUserAddress) it);
                                contentComposer.updateRememberedValue(rememberedSave);
                            }
                            Function1 onSave = (Function1) rememberedSave;
                            contentComposer.endReplaceGroup();
                            State currentSaveState = saveState;
                            contentComposer.startReplaceGroup(-1470753243);
                            MutableState addressState = userAddressState;
                            Object rememberedClose = contentComposer.rememberedValue();
                            if (rememberedClose == Composer.Companion.getEmpty()) {
                                rememberedClose = (Function0) () -> hideAddressForm(addressState);
                                contentComposer.updateRememberedValue(rememberedClose);
                            }
                            Function0 onClose = (Function0) rememberedClose;
                            contentComposer.endReplaceGroup();
                            // 24576 (0x6000) sets both low bits of the 5th argument's slot,
                            // marking onClose as static.
                            SetUserAddressScreenKt.setUserAddressScreen(address, onPickCity, onSave, currentSaveState, onClose,
                                    contentComposer, 24576);
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventEnd();
                            }
                        }

                        @Override
                        public Object invoke(Object scope, Object contentComposer, Object contentChanged) {
                            content((AnimatedVisibilityScope) scope, (Composer) contentComposer,
                                    ((Number) contentChanged).intValue());
                            return Unit.INSTANCE;
                        }
                    }, restartComposer, 54), restartComposer, 3072, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A null scope means the runtime will never restart this group alone, so no restart lambda
        // is registered.
        ScopeUpdateScope scopeUpdateScope = restartComposer.endRestartGroup();
        if (scopeUpdateScope != null) {
            // The original changed value is captured, not dirty, so the restart works out the
            // flags afresh.
            scopeUpdateScope.updateScope((recomposeComposer, recomposeChanged) -> recompose(orderId, pickCity,
                    setOrderAddressFetchState, next, exit, changed, (Composer) recomposeComposer, (Integer) recomposeChanged));
        }
    }

    private static final AddressViewModel createViewModel(CreationExtras extras) {
        // A no-argument constructor is enough; the extras are not used.
        return new AddressViewModel();
    }

    private static final Unit showNewAddressForm(MutableState userAddressState) {
        userAddressState.setValue(new UserAddressData(true, null, 2, null));
        return Unit.INSTANCE;
    }

    private static final Unit showEditAddressForm(MutableState userAddressState, UserAddress address) {
        // The chosen address opens the form in edit mode, and the form's save later sends it as an
        // update if its id is non-zero.
        userAddressState.setValue(new UserAddressData(true, address));
        return Unit.INSTANCE;
    }

    private static final Unit recompose(Long orderId, Function1 pickCity, State setOrderAddressFetchState, Function1 next,
            Function0 exit, int changed, Composer composer, int recomposeChanged) {
        // OR-ing in 1 sets the forced bit, so the restarted call cannot skip even if every
        // parameter reports unchanged.
        CertificateUserAddressScreen(orderId, pickCity, setOrderAddressFetchState, next, exit, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
