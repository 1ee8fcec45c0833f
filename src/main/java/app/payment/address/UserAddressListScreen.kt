package app.payment.address

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.payment.R
import app.payment.theme.ThemeColors
import app.ui.common.OutlinedTextButton
import app.ui.common.TextButton
import app.ui.common.footerBox
import app.ui.common.roundBackground
import app.ui.common.roundBackgroundAlt
import app.ui.common.roundBorderAlt
import app.ui.common.roundedBox
import app.ui.common.screenBase
import app.ui.general.FetchStateUI
import app.ui.theme.ColorDefaults
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.UserAddress

/**
 * Shows the user's saved addresses as a scrollable list, with a footer pinned to the bottom of the
 * screen. The selection starts at selectedAddressId and changes when an item is tapped. The footer
 * either continues with the selected id or adds a first address. The system back press and the
 * toolbar back icon both call exit.
 */
@Composable
fun UserAddressListScreen(
    /**
     * آدرس انتخاب شده قبلی
     */
    selectedAddressId: Long?,
    /**
     * لیست آدرس های کاربر
     */
    userAddressList: State<List<UserAddress>?>,
    /**
     * وضعیت دریافت لیست آدرس های کاربر
     */
    userAddressFetchState: State<FetchState?>,
    /**
     * تابع افزودن آدرس جدید
     */
    addUserAddress: () -> Unit,
    /**
     * تابع ویرایش آدرس کاربر
     */
    editUserAddress: (address: UserAddress) -> Unit,
    /**
     * وضعیت ثبت آدرس برای سفارش
     */
    setOrderAddressFetchState: State<FetchState?>,
    /**
     * تابع انتخاب آدرس کاربر
     */
    next: (userAddressId: Long) -> Unit,
    /**
     * تابع خروج از ثبت آدرس جهت سفارش
     */
    exit: () -> Unit
) {
    /**
     * هندل کردن برگشت به عقب
     */
    BackHandler {
        /**
         * خروج از ثبت آدرس
         */
        exit()
    }
    /**
     * وضعیت اسکرول باکس
     */
    val scrollState = rememberScrollState()
    /**
     * محل قرار گیری اسکرول
     */
    val scrollPosition = remember {
        mutableStateOf(scrollState.value)
    }
    /**
     * فهرست کننده ی ایدی آدرس انتخاب شده
     */
    val selectedId = remember {
        // remember has no key, so selectedAddressId only sets the starting selection on first
        // composition. A new value passed in later is ignored while this screen stays composed.
        // Taps on an item change this state locally, and it leaves the screen only through next.
        mutableStateOf(selectedAddressId)
    }
    /**
     * تابع مربوط به جا به جایی اسکرول
     */
    LaunchedEffect(scrollState.value) {
        scrollPosition.value = scrollState.value
    }
    /**
     * اسکلت اصلی صفحه
     */
    screenBase(
        title = stringResource(R.string.user_address_list_title),
        onBackClick = exit
    ) {
        /**
         * محتوی صفحه
         */
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            /**
             * فاصله بین هدر و بالای صفحه
             */
            Spacer(Modifier.height(20.dp))
            /**
             * محتوی کننده لوگو
             */
            header()
            /**
             * فاصله بین هدر و محتوی
             */
            Spacer(Modifier.height(15.dp))
            /**
             * انتخاب آدرس از آدرس های ثبت شده کاربر
             */
            userAddressList.value?.also {
                /**
                 * محتوی کننده لیست آدرس ها
                 */
                roundedBox(modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)) {
                    /**
                     * بررسی خالی بودن لیست
                     */
                    it.isEmpty().also { isEmpty ->
                        /**
                         * بررسی خالی بودن
                         */
                        if (isEmpty) {
                            /**
                             * محتوی کننده
                             */
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .roundBackground(MaterialTheme.colorScheme.surface)
                                    .padding(10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                /**
                                 * پیغام خالی بودن
                                 */
                                Text(
                                    text = stringResource(R.string.user_address_list_empty),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontFamily = FontFamily(Font(R.font.main)),
                                    fontSize = 14.sp
                                )
                            }
                        }
                        /**
                         * خالی نبودن لیست
                         */
                        else {
                            /**
                             * محتوی کننده آدرس ها
                             */
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                /**
                                 * ایجاد آدرس های ثبت شده کاربر
                                 */
                                it.forEach { address ->
                                    addressItem(
                                        address = address,
                                        selectedId = selectedId,
                                        onEdit = editUserAddress
                                    )
                                }
                            }
                        }
                    }
                }
            }
            /**
             * فاصله بین محتوی و دکمه افزودن آدرس جدید
             */
            Spacer(Modifier.height(20.dp))
            /**
             * محتوی کننده دکمه افزودن آدرس جدید
             */
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
            ) {
                /**
                 * دکمه افزودن آدرس جدید
                 */
                OutlinedTextButton(
                    text = stringResource(R.string.add_new_address),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    onClick = addUserAddress,
                    textStyle = MaterialTheme.typography.labelLarge
                )
            }
            /**
             * فاصله بین بالای دکمه و پایین صفحه
             */
            Spacer(Modifier.height(100.dp))
        }
        /**
         * تعین وضعیت خالی بودن لیست
         */
        remember {
            // remember keeps the same State object across recompositions, so FetchStateUI always
            // reads one holder. Its value is then overwritten on every recomposition so it follows
            // the current list. A null list and an empty list both count as empty, so the initial
            // value given to remember is replaced right away.
            mutableStateOf(userAddressList.value.isNullOrEmpty())
        }.also {
            /**
             * تعین وضعیت خالی بودن لیست
             */
            it.value = userAddressList.value.isNullOrEmpty()
            /**
             * نمایش وضعیت دریافت
             */
            FetchStateUI(
                fetchState = userAddressFetchState,
                dataIsEmpty = it
            )
        }
        /**
         * محتوی کننده دکمه پایانی صفحه
         */
        footer(
            modifier = Modifier.align(Alignment.BottomCenter),
            userAddressList = !userAddressList.value.isNullOrEmpty(),
            selectedId = selectedId,
            onAddAddress = addUserAddress,
            fetchState = setOrderAddressFetchState,
            onNext = next
        )
    }
}
/**
 * آدرس کاربر
 *
 * @param address آدرس کاربر
 * @param selectedId شناسه آدرس انتخاب شده
 * @param onEdit تابع ویرایش آدرس
 */
@Composable
private fun addressItem(
    /**
     * آدرس کاربر
     */
    address: UserAddress,
    /**
     * شناسه آدرس انتخاب شده
     */
    selectedId: MutableState<Long?>,
    /**
     * تابع ویرایش آدرس
     */
    onEdit: (address: UserAddress) -> Unit
) {
    /**
     * محتوی آداپتر آدرس
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .roundBackgroundAlt()
            .then(
                /**
                 * در صورتی که شناسه آدرس انتخاب شده برابر با
                 * شناسه آدرس باشد
                 */
                if (selectedId.value != null && address.id == selectedId.value) {
                    /**
                     * اضافه کردن کناره رنگی
                     */
                    Modifier.roundBorderAlt(MaterialTheme.colorScheme.primary)
                }
                /**
                 * در صورتی که شناسه آدرس انتخاب شده برابر با
                 * شناسه آدرس نباشد
                 */
                else {
                    /**
                     * موردی واقع نشود
                     */
                    Modifier
                }
            )
            /**
             * رویداد کلیک
             */
            .clickable {
                /**
                 * انتخاب آدرس
                 */
                selectedId.value = address.id
            }
            /**
             * پدینگ داخلی
             */
            .padding(10.dp),
        /**
         * جا دهی افقی محتوی
         */
        horizontalAlignment = Alignment.Start,
        /**
         * جا دهی عمودی محتوی
         */
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        /**
         * خط اول آداپتر یعنی آدرس محل
         */
        Text(
            text = address.address ?: "",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        /**
         * خط دوم آداپتر یعنی استان و شهر مربوطه به آدرس
         */
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /**
             * فاصله به طرف راست محتوی
             */
            Spacer(Modifier.width(4.dp))
            /**
             * آیکن استان و شهر
             */
            Icon(
                painter = painterResource(
                    id = R.drawable.ic_location
                ),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            /**
             * فاصله بین آیکن و متن محتوی
             */
            Spacer(Modifier.width(8.dp))
            /**
             * متن محتوی
             */
            Text(
                text = buildString {
                    /**
                     * استان
                     */
                    append(address.state)
                    /**
                     * فاصله
                     */
                    append(", ")
                    /**
                     * شهر
                     */
                    append(address.city)
                },
                modifier = Modifier.weight(1f),
                fontSize = 12.sp,
                color = Color.Unspecified
            )
        }
        /**
         * خط سوم آداپتر یعنی کد پستی مربوطه
         */
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /**
             * فاصله به طرف راست محتوی
             */
            Spacer(Modifier.width(4.dp))
            /**
             * آیکن کد پستی
             */
            Icon(
                painter = painterResource(id = R.drawable.ic_postal_code),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            /**
             * فاصله بین آیکن و متن کد پستی
             */
            Spacer(Modifier.width(8.dp))
            /**
             * متن کد پستی
             */
            Text(
                text = address.postalCode.toString(),
                modifier = Modifier.weight(1f),
                fontSize = 12.sp,
                color = Color.Unspecified
            )
        }
        /**
         * خط چهارم آداپتر یعنی شماره موبایل مربوط به آدرس
         */
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /**
             * فاصله به طرف راست محتوی
             */
            Spacer(Modifier.width(4.dp))
            /**
             * آیکن شماره تماس
             */
            Icon(
                painter = painterResource(id = R.drawable.ic_phone),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            /**
             * فاصله بین آیکن و متن شماره تماس
             */
            Spacer(Modifier.width(8.dp))
            /**
             * متن شماره تماس
             */
            Text(
                text = address.mobile ?: "",
                modifier = Modifier.weight(1f),
                fontSize = 12.sp,
                color = Color.Unspecified
            )
        }
        /**
         * خط پنجم آداپتر یعنی دریافت کننده مربوط به آدرس
         */
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /**
             * فاصله به طرف راست محتوی
             */
            Spacer(Modifier.width(4.dp))
            /**
             * آیکن دریافت کننده مربوط به آدرس
             */
            Icon(
                painter = painterResource(id = R.drawable.ic_user),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            /**
             * فاصله بین آیکن و متن دریافت کننده
             */
            Spacer(Modifier.width(8.dp))
            /**
             * متن محتوی
             */
            Text(
                text = address.name ?: "",
                modifier = Modifier.weight(1f),
                fontSize = 12.sp,
                color = Color.Unspecified
            )
            /**
             * آیکن ویرایش آدرس
             */
            Icon(
                painter = painterResource(id = R.drawable.ic_edit),
                contentDescription = null,
                tint = ColorDefaults.iconColor(),
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Passes the whole address object to the edit callback. The clip comes
                        // before clickable so the ripple stays circular. The 4dp padding after
                        // clickable leaves a 16dp glyph inside a 24dp touch area (24 - 2 × 4 =
                        // 16), the same size as the other icons in the item.
                        onEdit(address)
                    }
                    .padding(4.dp)
            )
        }
    }
}
/**
 * محتوی کننده پایانی صفحه ثبت آدرس سفارش
 *
 * @param modifier اصلاح کننده
 * @param userAddressList وجود آدرس ثبت شده برای کاربر
 * @param selectedId شناسه آدرس انتخاب شده
 * @param onAddAddress رویداد افزودن آدرس جدید
 * @param fetchState وضعیت ثبت آدرس
 * @param onNext رویداد ادامه با آدرس انتخاب شده
 */
@Composable
private fun footer(
    /**
     * اصلاح کننده
     */
    modifier: Modifier,
    /**
     * وجود آدرس ثبت شده برای کاربر
     */
    userAddressList: Boolean,
    /**
     * شناسه آدرس انتخاب شده
     */
    selectedId: State<Long?>,
    /**
     * تابع افزودن آدرس جدید
     */
    onAddAddress: () -> Unit,
    /**
     * وضعیت ثبت آدرس
     */
    fetchState: State<FetchState?>,
    /**
     * تابع ادامه با آدرس انتخاب شده
     */
    onNext: (userAddressId: Long) -> Unit
) {
    /**
     * وضعیت فعال بودن دکمه
     */
    val enable = remember {
        // Starts false, so the button is drawn disabled until the first effect run computes the
        // real state.
        mutableStateOf(false)
    }
    /**
     * محاسبه وضعیت دکمه در صورت وجود تغییر در وضعیت درخواست
     * در صورتی که در حال در خواست نباشیم و آدرس انتخاب شده باشد
     * یا آدرس قبلی نداشته باشیم دکمه فعال خواهد شد
     */
    LaunchedEffect(selectedId.value, fetchState.value, userAddressList) {
        // Enabled only while the set-order-address request is not Loading and either an address is
        // selected or the user has no saved address, in which case the button adds one instead.
        // For example, with saved addresses but no selection the button stays disabled, and with
        // no addresses it is disabled only during loading. The effect reruns when the selected
        // id, the fetch state or the presence of saved addresses changes.
        enable.value = (fetchState.value !is FetchState.Loading)
                && (selectedId.value != null || !userAddressList)
    }
    /**
     * محتوی کننده دکمه افزودن آدرس/ادامه
     */
    footerBox(
        modifier = Modifier.fillMaxWidth().then(modifier),
        backgroundColor = if (enable.value) {
            // The footer background follows the same enable flag as the button, so its color
            // matches whether a tap will act.
            MaterialTheme.colorScheme.primary
        } else {
            // The disabled color is used while the order-address request is loading, or while
            // addresses exist but none is selected.
            ThemeColors.disabled()
        }
    ) {
        // The mode comes from whether the list is non-null and non-empty. With at least one
        // address the button shows the next-step text and continues. Otherwise it shows the
        // add-address text and calls onAddAddress. Because a null list counts as no addresses, the
        // button is in add mode until the list arrives.
        TextButton(
            text = if (userAddressList) {
                /**
                 * متن دکمه ادامه
                 */
                stringResource(R.string.next_step)
            } else {
                /**
                 * متن دکمه افزودن آدرس
                 */
                stringResource(R.string.add_address)
            },
            modifier = Modifier.fillMaxWidth(),
            enable = enable.value,
            onClick = {
                if (userAddressList) {
                    // With saved addresses, the click sends only a non-null selected id. A null
                    // selection does nothing, which matches the enable rule that already needs a
                    // selection in this mode.
                    selectedId.value?.also { onNext(it) }
                } else {
                    // With no saved addresses, this footer calls the same add callback as the
                    // outlined add-new-address button in the content.
                    onAddAddress()
                }
            }
        )
    }
}
/**
 * هدر محتوی صفحه ثبت آدرس سفارش
 */
@Composable
private fun header() {
    /**
     * محتوی کننده عکس برند
     */
    roundedBox(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
    ) {
        /**
         * لوگوی برند
         */
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            contentAlignment = Alignment.Center
        ) {
            /**
             * عکس برند
             */
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = null,
                modifier = Modifier
                    .width(144.dp)
                    .height(72.dp)
            )
        }
    }
}
