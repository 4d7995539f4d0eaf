/*
 * Runs a screen that photographs a dish or picks one from the gallery, sends the image to
 * FoodViewModel for recognition, then shows processing, result, clarify or error overlays chosen
 * by the view model's state and by local flags. The live preview is bound through CameraX only
 * once the PreviewView exists. Pressing the shutter first freezes the current preview bitmap, then
 * writes a JPEG to the cache directory and passes its file Uri to recognizeImage. capturedUri,
 * frozenFrame and isCapturing together decide what fills the 3:4 viewport, and every reset path
 * clears the first two alongside model.resetState() so the live camera returns.
 */
package com.renmeza.app.ui.screens

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.components.ClarifyRecipeBottomSheet
import com.renmeza.app.ui.components.PhotoProcessingBottomSheet
import com.renmeza.app.ui.components.PhotoReferenceTip
import com.renmeza.app.ui.components.PhotoResultBottomSheet
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import java.io.File
import java.util.concurrent.Executors

/**
 * Back leaves through onBack only while no result is shown; onAdded is called after the state
 * reports AddedToDiary.
 */
@Composable
fun AddFoodCameraScreen(
    onBack: () -> Unit,
    onAdded: () -> Unit,
    store: DataStore<Preferences>? = null,
    model: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val state by model.state.collectAsState()
    // Starts true and turns false only through the tip's close callback.
    var showReferenceTip by remember { mutableStateOf(true) }
    // Blocks a second shutter tap while a shot is in flight, and keeps the live camera hidden
    // until the file is saved or the capture fails.
    var isCapturing by remember { mutableStateOf(false) }
    // Set from the AndroidView factory; it keys the camera-binding effect, so binding starts only
    // after a PreviewView exists.
    var previewRef by remember { mutableStateOf<PreviewView?>(null) }
    var capture by remember { mutableStateOf<ImageCapture?>(null) }
    var cameraProvider by remember { mutableStateOf<ProcessCameraProvider?>(null) }
    var camera by remember { mutableStateOf<Camera?>(null) }
    // Once non-null, the viewport shows this image instead of the camera, and the effect keyed on
    // it unbinds the camera.
    var capturedUri by remember { mutableStateOf<Uri?>(null) }
    // Holds the preview's last bitmap from the shutter tap until the file is saved, so the
    // viewport shows a still image while the capture runs.
    var frozenFrame by remember { mutableStateOf<Bitmap?>(null) }
    // The initial value goes into the ImageCapture builder; later changes reach the bound use case
    // through the effect keyed on flashMode.
    var flashMode by remember { mutableIntStateOf(ImageCapture.FLASH_MODE_AUTO) }
    var selectedItem by remember { mutableStateOf<FoodItemResponse?>(null) }
    // Recorded together with selectedItem from the result sheet's onEdit, and reused when the
    // clarified dish is added.
    var selectedMealType by remember { mutableStateOf("lunch") }
    // Holds the clarify sheet's text setter while the speech activity runs; the result handler
    // calls it at most once and then clears it.
    var pendingSpeechCallback by remember { mutableStateOf<((String) -> Unit)?>(null) }

    // The permission result is not inspected here; the request is launched once, on first
    // composition.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { }

    LaunchedEffect(Unit) { permissionLauncher.launch(Manifest.permission.CAMERA) }

    // A cancelled picker delivers null, and nothing changes.
    val galleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            capturedUri = uri
            model.recognizeImage(uri)
        }
    }

    // Only the first match is used, since MAX_RESULTS is 1. Cancelled or blank results still clear
    // the pending callback, so a stale setter is never kept for a later launch.
    val speechLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val matches = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val spokenText = matches?.firstOrNull() ?: ""
            if (spokenText.isNotBlank()) pendingSpeechCallback?.invoke(spokenText)
        }
        pendingSpeechCallback = null
    }

    // Clearing capturedUri and frozenFrame before onAdded leaves the screen in camera mode if it
    // stays composed.
    LaunchedEffect(state) {
        if (state is FoodRecognitionState.AddedToDiary) {
            model.resetState()
            capturedUri = null
            frozenFrame = null
            onAdded()
        }
    }

    // Keyed on previewRef, so a new PreviewView triggers a rebind. This happens when camera mode
    // returns and the AndroidView is recreated. A null previewRef yields a no-op disposer.
    DisposableEffect(previewRef) {
        val view = previewRef ?: return@DisposableEffect onDispose { }
        val executor = Executors.newSingleThreadExecutor()
        val mainHandler = Handler(Looper.getMainLooper())
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The provider future completes on the single-thread executor, but building and binding
        // the use cases are posted to the main looper.
        providerFuture.addListener({
            val provider = providerFuture.get()
            mainHandler.post {
                // Preview and capture share one 4:3 selector, so the saved photo matches the
                // framing seen in the preview.
                val aspectRatio = ResolutionSelector.Builder()
                    .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                    .build()
                val preview = Preview.Builder().setResolutionSelector(aspectRatio).build().apply {
                    setSurfaceProvider(view.surfaceProvider)
                }
                val newCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .setResolutionSelector(aspectRatio)
                    .setFlashMode(flashMode)
                    .build()
                // Unbinding first drops use cases from any earlier binding before the back camera
                // is bound again.
                provider.unbindAll()
                val cam = provider.bindToLifecycle(
                    lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, newCapture
                )
                // Zoom is set to the camera's minimum ratio, falling back to 1 when the zoom state
                // has no value yet.
                cam.cameraControl.setZoomRatio(cam.cameraInfo.zoomState.value?.minZoomRatio ?: 1f)
                cameraProvider = provider
                capture = newCapture
                camera = cam
            }
        }, executor)
        // The disposer unbinds through the cameraProvider state, which is set only after a binding
        // has run.
        onDispose {
            executor.shutdown()
            cameraProvider?.unbindAll()
        }
    }

    // While capture is still null, the mode takes effect instead when the binding code reads
    // flashMode for the builder.
    LaunchedEffect(flashMode) { capture?.flashMode = flashMode }

    // The camera is stopped while a still image is shown; returning to camera mode creates a new
    // PreviewView, and the previewRef effect binds again.
    LaunchedEffect(capturedUri) {
        if (capturedUri != null) cameraProvider?.unbindAll()
    }

    // Freezes the preview frame, saves the shot to the cache dir and sends it for recognition
    fun takePhoto() {
        // Does nothing until binding has produced capture, and nothing while a previous shot is
        // still in flight.
        val ic = capture ?: return
        if (isCapturing) return
        isCapturing = true
        // Without this bitmap the viewport would be empty during the capture, because isCapturing
        // alone already hides the live camera and no other branch matches.
        frozenFrame = previewRef?.bitmap
        // The millisecond timestamp gives each shot its own file.
        val file = File(context.cacheDir, "food_capture_${System.currentTimeMillis()}.jpg")
        // Callbacks run on the main executor, so they can write Compose state directly.
        ic.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Setting capturedUri switches the viewport from the frozen bitmap to the
                    // saved file, and the capturedUri effect then unbinds the camera.
                    val uri = Uri.fromFile(file); capturedUri = uri; frozenFrame = null
                    model.recognizeImage(uri); isCapturing = false
                }
                // On failure both values clear, showCamera becomes true again, and the live
                // preview returns.
                override fun onError(exc: ImageCaptureException) { frozenFrame = null; isCapturing = false }
            })
    }

    // All three must be clear for the live camera; for example, during a capture isCapturing alone
    // hides it.
    val showCamera = frozenFrame == null && !isCapturing && capturedUri == null
    val showSuccess = state is FoodRecognitionState.Success

    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        // Camera viewport 3:4
        val viewportModifier = Modifier
            .align(Alignment.TopCenter)
            .statusBarsPadding()
            .padding(top = 52.dp)
            .fillMaxWidth()
            .aspectRatio(3f / 4f)

        // Order matters: the frozen frame shows only while no Uri exists, so AsyncImage takes over
        // once the file arrives. If isCapturing is true and the preview gave no bitmap, no branch
        // matches and the viewport stays black.
        when {
            showCamera -> Box(modifier = viewportModifier) {
                AndroidView(
                    factory = { ctx ->
                        PreviewView(ctx).apply {
                            scaleType = PreviewView.ScaleType.FILL_CENTER
                            // Storing the view starts the camera-binding effect; the factory runs
                            // once per AndroidView instance.
                            previewRef = this
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
                // A centred square finder, 75% of the viewport's width.
                FinderOverlay(
                    modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.75f).aspectRatio(1f),
                )
            }
            frozenFrame != null && capturedUri == null -> Box(modifier = viewportModifier) {
                Image(frozenFrame!!.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            capturedUri != null -> Box(modifier = viewportModifier) {
                AsyncImage(capturedUri, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }

        // Dim gradient over the captured frame
        if (!showCamera) {
            // The gradient runs from transparent at the top to 55% black at the bottom, over the
            // whole screen, whenever a still image replaces the camera.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.5f to Color.Black.copy(alpha = 0.2f),
                        1f to Color.Black.copy(alpha = 0.55f),
                    ),
                ),
            )
        }

        // Top bar
        Row(
            Modifier.align(Alignment.TopStart).fillMaxWidth().statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // With a Success state, back returns to the camera instead of leaving the screen.
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.35f))
                    .clickable { if (showSuccess) { model.resetState(); capturedUri = null; frozenFrame = null } else onBack() },
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.ArrowBack, "Назад", Modifier.size(18.dp), Color.White) }
            if (!showSuccess) Text("Фото блюда", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            if (showCamera) {
                // Any mode other than ON or OFF shows the auto icon.
                val (flashIcon, flashDesc) = when (flashMode) {
                    ImageCapture.FLASH_MODE_ON -> Pair(Icons.Filled.FlashOn, "Вспышка вкл")
                    ImageCapture.FLASH_MODE_OFF -> Pair(Icons.Filled.FlashOff, "Вспышка выкл")
                    else -> Pair(Icons.Filled.FlashAuto, "Вспышка авто")
                }
                // Each tap advances AUTO to ON, ON to OFF, and anything else back to AUTO.
                Box(
                    Modifier.size(36.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.35f))
                        .clickable { flashMode = when (flashMode) { ImageCapture.FLASH_MODE_AUTO -> ImageCapture.FLASH_MODE_ON; ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_OFF; else -> ImageCapture.FLASH_MODE_AUTO } },
                    contentAlignment = Alignment.Center,
                ) { Icon(flashIcon, flashDesc, Modifier.size(20.dp), Color.White) }
            }
        }

        // Camera bottom controls
        if (showCamera) {
            Row(
                Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 36.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(32.dp),
            ) {
                // A 56dp spacer balances the gallery button so the shutter stays centred.
                Spacer(Modifier.size(56.dp))
                ShutterButton(onClick = { takePhoto() })
                Box(
                    Modifier.size(56.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.4f))
                        .clickable { galleryLauncher.launch("image/*") },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Filled.Photo, "Галерея", Modifier.size(26.dp), Color.White) }
            }
            // Sits 120dp above the bottom, clear of the shutter row.
            PhotoReferenceTip(showReferenceTip, { showReferenceTip = false }, modifier = Modifier.align(Alignment.BottomCenter).padding(start = 16.dp, end = 16.dp, bottom = 120.dp))
        }

        // Processing bottom sheet
        if ((isCapturing || state is FoodRecognitionState.Loading) && !showSuccess) {
            // Shown from the shutter tap through Loading, but never together with the result
            // sheet. Dismissing it resets the model and clears the image, which brings back the
            // camera.
            PhotoProcessingBottomSheet(capturedUri, onDismiss = { model.resetState(); capturedUri = null; frozenFrame = null })
        }

        // Success bottom sheet
        if (showSuccess) {
            // showSuccess was computed from this same state value, so this branch runs only for
            // Success.
            val response = (state as FoodRecognitionState.Success).response
            // onConfirm compares list sizes. An unchanged list uses the one-argument call, and a
            // shorter one passes the kept items: for example, 3 recognised and 2 kept takes the
            // two-argument call.
            PhotoResultBottomSheet(
                response.items,
                // Closing the result goes back to the live camera for another shot, as the top bar's back does.
                onDismiss = { model.resetState(); capturedUri = null; frozenFrame = null },
                // A shortened list goes in one batch as well, so the screen leaves only once it is
                // stored (AddedToDiary above); leaving at once cancelled the adds still in flight.
                onConfirm = { items, mType ->
                    if (items.size == response.items.size) model.addAllItemsToDiary(mType)
                    else model.addAllItemsToDiary(mType, items)
                },
                onEdit = { item, mType -> selectedItem = item; selectedMealType = mType },
            )
        }

        // ClarifyRecipeBottomSheet
        if (selectedItem != null) {
            // The name is prefilled as a fixed prefix plus the item's name in lowercase. onResult
            // adds the clarified dish with the meal type saved from onEdit, shows a toast and
            // closes the sheet.
            ClarifyRecipeBottomSheet(
                initialDishName = "Мой ${selectedItem!!.name.lowercase()}",
                onDismiss = { selectedItem = null },
                onResult = { name, recipe -> model.addClarifiedToDiary(name, recipe, selectedMealType, true); Toast.makeText(context, "Сохранили «$name» и добавили в дневник", Toast.LENGTH_SHORT).show(); selectedItem = null },
                onVoiceInput = { setText ->
                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                        // The recognizer is asked for free-form speech in ru-RU with one result.
                        // It is launched only if some activity can handle the intent; otherwise a
                        // toast is shown and no callback is stored.
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
                        putExtra(RecognizerIntent.EXTRA_PROMPT, "Опишите состав блюда")
                        putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
                    }
                    if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) { pendingSpeechCallback = setText; speechLauncher.launch(intent) }
                    else Toast.makeText(context, "Голосовой ввод недоступен на этом устройстве", Toast.LENGTH_SHORT).show()
                },
            )
        }

        // Error
        if (state is FoodRecognitionState.Error) {
            // Sits 120dp above the bottom. Its button resets the model and clears the image,
            // returning to the camera.
            val error = (state as FoodRecognitionState.Error)
            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 120.dp).padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(16.dp)).background(Color.White).padding(20.dp)) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error.message, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(12.dp))
                    Box(Modifier.clip(RoundedCornerShape(10.dp)).background(Color(0xFF4EBF8A)).clickable { model.resetState(); capturedUri = null; frozenFrame = null }.padding(horizontal = 20.dp, vertical = 10.dp)) {
                        Text("Попробовать ещё", color = Color.White, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * An 80dp ring with a translucent 3dp border around a 62dp white disc; the whole ring is the tap
 * target.
 */
@Composable
private fun ShutterButton(onClick: () -> Unit) {
    Box(Modifier.size(80.dp).clip(CircleShape).border(3.dp, Color.White.copy(alpha = 0.6f), CircleShape).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Box(Modifier.size(62.dp).clip(CircleShape).background(Color.White))
    }
}

/**
 * Draws only the four rounded corners of a rectangle the size of the canvas. Each corner is a 90°
 * arc of radius cornerRadius plus two straight strokes running from the arc's ends to cornerLength
 * along each edge.
 */
@Composable
fun FinderOverlay(modifier: Modifier = Modifier, color: Color = Color.White.copy(alpha = 0.9f), strokeWidth: Dp = 3.dp, cornerLength: Dp = 28.dp, cornerRadius: Dp = 12.dp) {
    Canvas(modifier = modifier) {
        // Dp values are converted to pixels on every draw, so they follow the current density.
        val s = strokeWidth.toPx(); val l = cornerLength.toPx(); val r = cornerRadius.toPx()
        val w = size.width; val h = size.height
        // Square caps extend each segment by half the stroke width, which closes the joins between
        // the lines and the arcs.
        val st = Stroke(width = s, cap = StrokeCap.Square)
        // Top-left corner: the arc starts at 180° and sweeps 90° inside a 2r box at the origin.
        // With the defaults of 12dp radius and 28dp length, each straight run is 16dp.
        drawArc(color, 180f, 90f, false, Offset(0f, 0f), Size(2 * r, 2 * r), style = st); drawLine(color, Offset(r, 0f), Offset(l, 0f), s); drawLine(color, Offset(0f, r), Offset(0f, l), s)
        // Top-right corner: the arc starts at 270° in a box flush with the right edge, and the
        // lines mirror the top-left ones across the width.
        drawArc(color, 270f, 90f, false, Offset(w - 2 * r, 0f), Size(2 * r, 2 * r), style = st); drawLine(color, Offset(w - l, 0f), Offset(w - r, 0f), s); drawLine(color, Offset(w, r), Offset(w, l), s)
        // Bottom-left corner: the arc starts at 90°, and the lines run along the bottom edge and
        // up the left edge.
        drawArc(color, 90f, 90f, false, Offset(0f, h - 2 * r), Size(2 * r, 2 * r), style = st); drawLine(color, Offset(r, h), Offset(l, h), s); drawLine(color, Offset(0f, h - l), Offset(0f, h - r), s)
        // Bottom-right corner: the arc starts at 0° in a box touching both far edges.
        drawArc(color, 0f, 90f, false, Offset(w - 2 * r, h - 2 * r), Size(2 * r, 2 * r), style = st); drawLine(color, Offset(w - l, h), Offset(w - r, h), s); drawLine(color, Offset(w, h - l), Offset(w, h - r), s)
    }
}
