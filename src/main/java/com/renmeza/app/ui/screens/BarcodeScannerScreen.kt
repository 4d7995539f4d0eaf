/*
 * Scans retail barcodes with CameraX and hands the product the view model finds to the caller. A
 * preview view created by the AndroidView sets previewView, which starts the camera effect. The
 * effect binds a preview and an analysis use case, and each analysed frame passes through
 * BarcodeFrameAnalyzer into decodeBarcode. A decoded code is posted to the main thread and sent to
 * FoodViewModel.scanBarcode only while barcodeState is Idle. The resulting state either navigates
 * away through onFoodLogged or is shown in the bottom card, whose buttons reset the state to Idle
 * so scanning resumes.
 */
package com.renmeza.app.ui.screens

import android.Manifest
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.renmeza.app.ui.viewmodels.BarcodeState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import java.util.concurrent.Executors

/**
 * Limits the reader to these retail symbologies, so each frame tries only these formats instead of
 * every one ZXing supports.
 */
private val ProductFormats = listOf(
    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
)

/** Decodes one product barcode from a grey-scale frame; null when the frame holds none. */
internal fun decodeBarcode(source: LuminanceSource): String? {
    // A new reader is built for every frame, so no decoder state carries over from one frame to
    // the next.
    val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to ProductFormats, DecodeHintType.TRY_HARDER to true))
    }
    return try {
        // decodeWithState keeps the hints set just above, whereas plain decode would reset them
        // before decoding; HybridBinarizer turns the grey levels into black and white.
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: NotFoundException) {
        // A frame with no readable code is normal while aiming, so it yields null instead of an
        // exception and the analyzer simply waits for the next frame.
        null
    }
}

/** Camera frames: the Y plane of each YUV frame is the grey-scale image the decoder reads. */
internal class BarcodeFrameAnalyzer(private val onCode: (String) -> Unit) : ImageAnalysis.Analyzer {
    /**
     * Runs on the analysis executor thread, so onCode is also called on that thread and must not
     * touch UI state directly.
     */
    override fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            // The row stride is used as the data width because camera rows can be padded past the
            // image width: with a width of 640 and a stride of 704, each row holds 704 bytes and
            // only the first 640 are read.
            val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
            decodeBarcode(source)?.let(onCode)
        } finally {
            // Closing in finally lets CameraX deliver the next frame; an image left open would
            // stall analysis even when decoding throws.
            image.close()
        }
    }
}

/**
 * Сканер штрихкода: камера ищет код, сервер ищет продукт. Найденный продукт открывает экран
 * добавления в дневник; ненайденный показывает код и предлагает сканировать снова.
 */
@Composable
fun BarcodeScannerScreen(
    onBack: () -> Unit,
    onFoodLogged: (barcode: String, name: String, calories: Float, protein: Float, fat: Float, carbs: Float) -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val barcodeState by viewModel.barcodeState.collectAsState()
    // Null until the AndroidView factory creates the view; setting it recomposes the screen and
    // starts the camera effect that is keyed on it.
    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    // Frames keep arriving while a code is looked up, so only the first code of a scan is sent.
    val scanning = rememberUpdatedState(barcodeState is BarcodeState.Idle)

    // The grant result is not observed; camera binding below goes ahead regardless of the answer.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // Keyed on Unit, so the permission request is made once each time the screen enters
    // composition.
    LaunchedEffect(Unit) { permissionLauncher.launch(Manifest.permission.CAMERA) }

    // Keyed on the state, so it runs on every transition and returns at once unless the state is
    // Found.
    LaunchedEffect(barcodeState) {
        val found = barcodeState as? BarcodeState.Found ?: return@LaunchedEffect
        val p = found.product
        // Resetting before navigating returns the state to Idle, so coming back to this screen
        // re-enables scanning and does not replay the same Found product.
        viewModel.resetBarcodeState()
        onFoodLogged(p.barcode, p.name, p.calories, p.protein, p.fat, p.carbs)
    }

    // Keyed on the view: the first composition has no view yet and disposes nothing; once the
    // factory sets it, the camera is bound to that view.
    DisposableEffect(previewView) {
        val view = previewView ?: return@DisposableEffect onDispose { }
        // One thread per binding runs the analyzer; onDispose shuts it down together with the
        // camera.
        val analysisExecutor = Executors.newSingleThreadExecutor()
        // CameraX without a configuration throws here; the scanner then stays without a picture.
        val providerFuture = try {
            ProcessCameraProvider.getInstance(context)
        } catch (e: IllegalStateException) {
            Log.w("BarcodeScanner", "CameraX unavailable", e)
            null
        }
        var provider: ProcessCameraProvider? = null
        // The listener runs on the main executor because CameraX binding is done on the main
        // thread.
        providerFuture?.also { future -> future.addListener({
            // Without a camera (or a camera service) the scanner stays without a picture.
            try {
                val p = future.get()
                val preview = Preview.Builder().build().apply { setSurfaceProvider(view.surfaceProvider) }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // Each decoded code is posted to the main thread, where scanning is read and the
                // view model is called.
                analysis.setAnalyzer(analysisExecutor, BarcodeFrameAnalyzer { code ->
                    ContextCompat.getMainExecutor(context).execute {
                        // Reads the updated state rather than a captured Boolean, because this
                        // lambda is built once per binding while barcodeState keeps changing.
                        if (scanning.value) viewModel.scanBarcode(code)
                    }
                })
                // Clears use cases from any earlier binding of the process-wide provider before
                // this screen's preview and analysis are bound.
                p.unbindAll()
                p.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                // Stored only after a successful bind, so onDispose unbinds only when something
                // was actually bound.
                provider = p
            } catch (e: Exception) {
                Log.w("BarcodeScanner", "Camera unavailable", e)
            }
        }, ContextCompat.getMainExecutor(context)) }
        onDispose {
            provider?.unbindAll()
            analysisExecutor.shutdown()
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { ctx -> PreviewView(ctx).also { previewView = it } },
            modifier = Modifier.fillMaxSize(),
        )
        // A translucent frame for aiming: at 80% of a 360dp width with a 1.6 ratio it is 288 by
        // 180dp. The analyzer still reads the whole camera frame, not just this area.
        Box(
            Modifier.align(Alignment.Center).fillMaxWidth(0.8f).aspectRatio(1.6f)
                .clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.08f))
        )
        IconButton(onClick = onBack, modifier = Modifier.padding(8.dp)) {
            Icon(Icons.Filled.ArrowBack, "Назад", tint = Color.White)
        }
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp)
                .clip(RoundedCornerShape(16.dp)).background(Color.White).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Found shares the Idle prompt because the effect above has already reset the state
            // and navigated away.
            when (val s = barcodeState) {
                is BarcodeState.Idle, is BarcodeState.Found -> Text("Наведите камеру на штрихкод", color = textPrimary)
                is BarcodeState.Loading -> CircularProgressIndicator(color = ActiveGreen)
                is BarcodeState.NotFound -> {
                    Text("Продукт со штрихкодом ${s.code} не найден", color = textPrimary, fontSize = 15.sp)
                    // Resetting to Idle makes scanning true again, so the next decoded frame
                    // starts a new lookup.
                    Button(
                        onClick = { viewModel.resetBarcodeState() },
                        colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
                    ) { Text("Сканировать снова", color = Color.White) }
                }
                is BarcodeState.Error -> {
                    Text(s.message, color = Color(0xFFE53935), fontSize = 15.sp)
                    Button(
                        onClick = { viewModel.resetBarcodeState() },
                        colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
                    ) { Text("Попробовать снова", color = Color.White) }
                }
            }
        }
    }
}
