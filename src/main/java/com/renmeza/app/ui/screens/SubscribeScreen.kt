/*
 * Shows a screen for buying a premium plan with a one-off payment. On entry it reports the paywall
 * and asks the view model for plans. It then reacts to checkout events by opening the payment
 * confirmation URL, showing snackbars or showing a success dialog. Two view-model flows drive the
 * UI: uiState supplies subscriber and polling flags, and subscribeState supplies the plans, the
 * selected key and the loading or creating flags. Tapping a card calls selectPlan, the button
 * calls startCheckout, and leaving the screen calls stopPaymentPolling. PlanCard works out
 * discount badges and per-month prices with BigDecimal, using the price of the plan keyed "month".
 */
package com.renmeza.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.Plan
import com.renmeza.app.ui.viewmodels.CheckoutEvent
import com.renmeza.app.ui.viewmodels.SubscriptionViewModel
import java.math.BigDecimal
import java.math.RoundingMode

// ─────────────────────────────── Палитра ────────────────────────────────────
private val GreenPrimary = Color(0xFF4CAF7D)
private val InkColor     = Color(0xFF1A1A2E)
private val SubGrayColor = Color(0xFF8A8A9A)
private val CardBgColor  = Color(0xFFF4F5F6)

/**
 * Fixed benefit lines. The benefits card renders each one as a checked row, independent of the
 * loaded plans.
 */
private val features = listOf(
    "Без рекламы при добавлении блюд",
    "Неограниченное добавление приёмов пищи",
    "Поддержка разработчиков приложения"
)

// ──────────────────────────── Subscribe экран ───────────────────────────────
@Composable
fun SubscribeScreen(
    viewModel: SubscriptionViewModel = hiltViewModel(),
    onBack: () -> Unit = {}
) {
    // Both flows are collected as Compose state, so any emission from either one recomposes the
    // screen.
    val uiState       by viewModel.uiState.collectAsState()
    val subscribeState by viewModel.subscribeState.collectAsState()
    val context        = LocalContext.current
    val snackbarHost   = remember { SnackbarHostState() }
    // Only the PaymentSucceeded event sets this flag, and only dismissing PaymentSuccessDialog
    // clears it.
    val showSuccessDialog = remember { mutableStateOf(false) }

    // Загружаем тарифы при открытии
    LaunchedEffect(Unit) {
        // A Unit key runs this block once each time the screen enters composition, not on every
        // recomposition, so tracking and loading are not repeated while the screen stays shown.
        viewModel.trackPaywallShown("subscribe_screen")
        viewModel.loadPlans()
    }

    // Слушаем checkout-события из ViewModel
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen is in composition and is cancelled when it
        // leaves. showSnackbar suspends until the snackbar goes away, so the next event is handled
        // only after the current snackbar closes.
        viewModel.checkoutEvents.collect { event ->
            when (event) {
                is CheckoutEvent.OpenChrome -> {
                    val intent = CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build()
                    // If launching the Custom Tab throws, the same URL is opened instead with a
                    // plain ACTION_VIEW intent.
                    runCatching {
                        intent.launchUrl(context, Uri.parse(event.confirmationUrl))
                    }.onFailure {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when LocalContext is not
                        // an Activity context.
                        Intent(Intent.ACTION_VIEW, Uri.parse(event.confirmationUrl))
                            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            .also(context::startActivity)
                    }
                }
                is CheckoutEvent.OpenBrowserFallback -> {
                    // This event goes straight to a plain ACTION_VIEW intent and does not try a
                    // Custom Tab first.
                    Intent(Intent.ACTION_VIEW, Uri.parse(event.confirmationUrl))
                        .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        .also(context::startActivity)
                }
                is CheckoutEvent.CheckoutError -> {
                    snackbarHost.showSnackbar("Ошибка: ${event.message}")
                }
                is CheckoutEvent.PollingTimeout -> {
                    snackbarHost.showSnackbar(
                        "Платёж ещё обрабатывается. Обновите экран чуть позже."
                    )
                }
                is CheckoutEvent.PaymentSucceeded -> {
                    showSuccessDialog.value = true
                }
                is CheckoutEvent.PaymentFailed -> {
                    // When the reason is blank the status is shown instead. For example, reason ""
                    // and status "canceled" give "Платёж не прошёл: canceled".
                    snackbarHost.showSnackbar(
                        "Платёж не прошёл: ${event.reason.ifBlank { event.status }}"
                    )
                }
                is CheckoutEvent.PaymentCanceled -> {
                    snackbarHost.showSnackbar("Платёж отменён.")
                }
                else -> Unit
            }
        }
    }

    // При уходе с экрана уведомляем ViewModel
    DisposableEffect(Unit) {
        // onDispose runs when the screen leaves composition, for example after back navigation, so
        // polling for this payment stops together with the screen.
        onDispose { viewModel.stopPaymentPolling() }
    }

    // Успешная оплата → диалог → назад
    if (showSuccessDialog.value) {
        // The dialog is composed above the Scaffold. Its dismiss action both hides it and calls
        // onBack, so confirming success also leaves the screen.
        PaymentSuccessDialog(
            onDismiss = {
                showSuccessDialog.value = false
                onBack()
            }
        )
    }

    // In the content lambda, the price of the plan keyed "month" is parsed once and passed to
    // every PlanCard. If no such plan exists or its price does not parse, monthPrice is null and
    // no card shows a discount badge.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Подписка", fontWeight = FontWeight.ExtraBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Назад"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        snackbarHost  = { SnackbarHost(hostState = snackbarHost) },
        containerColor = Color.White
    ) { padding ->
        // Цена месяца — нужна для расчёта скидки
        val monthPrice = subscribeState.plans
            .firstOrNull { it.key == "month" }
            ?.priceRub
            ?.let { runCatching { BigDecimal(it) }.getOrNull() }

        // The Scaffold padding is applied before verticalScroll, so the scrolling area starts
        // below the top bar. The horizontal padding is applied inside the scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))

            // Значок
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(GreenPrimary.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Text("⭐", fontSize = 36.sp)
            }

            Spacer(Modifier.height(20.dp))

            Text(
                "Kali Premium",
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                color = InkColor
            )
            Spacer(Modifier.height(8.dp))

            Text(
                "Убери рекламу и пользуйся\nприложением без ограничений",
                color = SubGrayColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )

            Spacer(Modifier.height(24.dp))

            // Список преимуществ
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(CardBgColor)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                features.forEach { feature ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(RoundedCornerShape(50))
                                .background(GreenPrimary.copy(alpha = 0.15f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector        = Icons.Default.Check,
                                contentDescription = null,
                                modifier           = Modifier.size(14.dp),
                                tint               = GreenPrimary
                            )
                        }
                        Text(feature, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = InkColor)
                    }
                }
            }

            Spacer(Modifier.height(20.dp))

            // The spinner replaces the list only while plans load and none are known yet. During a
            // reload, the existing plans stay on screen. If loading ends with no plans, an empty
            // column is shown.
            if (subscribeState.isLoadingPlans && subscribeState.plans.isEmpty()) {
                CircularProgressIndicator(color = GreenPrimary)
                Spacer(Modifier.height(24.dp))
            } else {
                // Тарифы
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A card counts as selected when its key equals selectedPlanKey. While the key
                    // is null, no card is selected and checkout is disabled.
                    subscribeState.plans.forEach { plan ->
                        PlanCard(
                            plan       = plan,
                            selected   = subscribeState.selectedPlanKey == plan.key,
                            monthPrice = monthPrice,
                            onClick    = { viewModel.selectPlan(plan.key) }
                        )
                    }
                }
            }

            Spacer(Modifier.height(20.dp))

            // Юридический текст
            Text(
                "Списание разовое, без автопродления",
                color    = SubGrayColor,
                fontSize = 12.sp
            )

            Spacer(Modifier.height(12.dp))

            // Кнопка оформления
            val canCheckout = !uiState.isSubscriber
                    && subscribeState.selectedPlanKey != null
                    && !subscribeState.isCreatingCheckout

            // The button is enabled only for a non-subscriber who has selected a plan while no
            // checkout is being created. isPolling is not part of this condition and only changes
            // the label.
            Button(
                onClick  = { viewModel.startCheckout() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                enabled = canCheckout,
                shape   = RoundedCornerShape(16.dp),
                colors  = ButtonDefaults.buttonColors(containerColor = GreenPrimary)
            ) {
                when {
                    // Branch order matters here: a running checkout or poll shows the spinner even
                    // when isSubscriber is already true.
                    subscribeState.isCreatingCheckout || uiState.isPolling ->
                        CircularProgressIndicator(
                            modifier    = Modifier.size(20.dp),
                            color       = Color.White,
                            strokeWidth = 2.dp
                        )
                    uiState.isSubscriber ->
                        Text("Подписка активна ✓", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
                    else ->
                        Text("Оформить подписку", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
                }
            }

            Spacer(Modifier.height(32.dp))
        }
    }
}

// ──────────────────────────── PlanCard ──────────────────────────────────────
/**
 * Карточка тарифа.
 * Показывает название, скидку для долгосрочных планов,
 * цену за месяц и полную стоимость.
 */
@Composable
private fun PlanCard(
    plan: Plan,
    selected: Boolean,
    monthPrice: BigDecimal?,
    onClick: () -> Unit
) {
    // The selected card gets a thicker green border and a tinted background. Unselected cards use
    // a light gray border on the card background.
    val borderColor = if (selected) GreenPrimary else Color(0xFFE5E7EB)
    val borderWidth = if (selected) 2.dp else 1.dp

    // Расчёт скидки и цены за месяц
    val planPrice    = runCatching { BigDecimal(plan.priceRub) }.getOrNull()
    // A discount is computed only for non-month plans that have a positive duration and when both
    // prices parse. For example, with a month price of 299 and a 365-day plan costing 1990: months
    // = 12.1667, price per month = 163.56, ratio = 0.5470, and the discount is (1 − 0.5470) × 100
    // = 45.30, rounded to 45.
    val discountPct: Int? = if (
        planPrice != null && monthPrice != null
        && plan.key != "month" && plan.durationDays > 0
    ) {
        // Months are kept to four decimal places so that durations which are not multiples of 30
        // days give a fractional count, for example 365 days give 12.1667 rather than 12.
        val months    = BigDecimal(plan.durationDays).divide(BigDecimal(30), 4, RoundingMode.HALF_UP)
        if (months > BigDecimal.ZERO) {
            val pricePerMonth = planPrice.divide(months, 2, RoundingMode.HALF_UP)
            val discount      = BigDecimal.ONE.subtract(
                pricePerMonth.divide(monthPrice, 4, RoundingMode.HALF_UP)
            ).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toInt()
            // A zero or negative result means the plan is no cheaper per month than the month
            // plan, so no badge is shown.
            if (discount > 0) discount else null
        } else null
    } else null

    // The whole row is clickable, and the RadioButton calls the same onClick, so tapping either
    // one selects the plan.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) GreenPrimary.copy(alpha = 0.06f) else CardBgColor)
            .border(borderWidth, borderColor, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick  = onClick,
            colors   = RadioButtonDefaults.colors(selectedColor = GreenPrimary)
        )

        Spacer(Modifier.width(8.dp))

        Column(
            modifier             = Modifier.weight(1f),
            verticalArrangement  = Arrangement.Top,
            horizontalAlignment  = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    plan.title,
                    fontSize   = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color      = InkColor
                )
                // The badge appears only when discountPct is non-null, which means a positive
                // whole-percent saving.
                if (discountPct != null) {
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(GreenPrimary.copy(alpha = 0.15f))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            "−$discountPct%",
                            fontSize   = 11.sp,
                            fontWeight = FontWeight.Bold,
                            color      = GreenPrimary
                        )
                    }
                }
            }

            // Цена за месяц (для немесячных планов от 30 дней)
            if (planPrice != null && plan.key != "month" && plan.durationDays >= 30) {
                // Unlike the discount calculation, months are rounded here to a whole number. For
                // example, 365 days give 12 and 1990 / 12 = 165.83, shown as "166 ₽/мес", while
                // the badge for the same plan is based on 163.56. Because durationDays is at least
                // 30 here, months is at least 1.
                val months       = BigDecimal(plan.durationDays).divide(BigDecimal(30), 0, RoundingMode.HALF_UP)
                val pricePerMonth = if (months > BigDecimal.ZERO)
                    planPrice.divide(months, 0, RoundingMode.HALF_UP)
                else planPrice
                if (months > BigDecimal.ZERO) {
                    Text(
                        "${pricePerMonth.toPlainString()} ₽/мес",
                        color    = SubGrayColor,
                        fontSize = 12.sp
                    )
                }
            }
        }

        // A parsable price is rounded half-up to whole rubles, so "1990.50" becomes "1991". An
        // unparsable price is shown exactly as received.
        val displayPrice = planPrice
            ?.setScale(0, RoundingMode.HALF_UP)
            ?.toPlainString()
            ?: plan.priceRub

        Text(
            text       = "$displayPrice ₽",
            color      = InkColor,
            fontSize   = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// ──────────────────────────── PaymentSuccessDialog ──────────────────────────
/**
 * Диалог успешной оплаты.
 */
@Composable
private fun PaymentSuccessDialog(onDismiss: () -> Unit) {
    // A tap outside the dialog, the back gesture and the confirm button all call the same
    // onDismiss. In SubscribeScreen that callback hides the dialog and navigates back.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    "Отлично!",
                    fontWeight = FontWeight.Bold,
                    color      = GreenPrimary
                )
            }
        },
        icon = {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(50))
                    .background(GreenPrimary.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector        = Icons.Default.Check,
                    contentDescription = null,
                    modifier           = Modifier.size(32.dp),
                    tint               = GreenPrimary
                )
            }
        },
        title = {
            Text(
                "Подписка активирована!",
                fontWeight = FontWeight.ExtraBold,
                fontSize   = 20.sp
            )
        },
        text = {
            Text(
                "Спасибо за подписку! Реклама отключена, а добавление приёмов пищи снова работает в полном объёме.",
                fontSize   = 15.sp,
                lineHeight = 22.sp
            )
        },
        shape          = RoundedCornerShape(20.dp),
        containerColor = Color.White
    )
}
