/*
 * Builds a recipe library screen, along with a card for a single recipe and an empty-state
 * placeholder. RecipeLibraryScreen reads the view model's list state, loads recipes once when it
 * first appears, and reloads them on each search keystroke. The list area is handed to
 * RecipeLibraryScreenContent, together with that state and a setter for the selected recipe. Once
 * a recipe is selected, RecipePickerBottomSheet opens; confirming clears the selection and then
 * passes the recipe to onRecipePicked. RecipeCard and EmptyLibraryContent hold no state and only
 * raise the callbacks they are given.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.R
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.ui.components.RecipePickerBottomSheet
import com.renmeza.app.ui.viewmodels.RecipeViewModel

// ─── Palette ─────────────────────────────────────────────────────────────────
private val BgWarm     = Color(0xFFF4F5F6)
private val Surface    = Color(0xFFFFFFFF)
private val TextDark   = Color(0xFF1A1A2E)
private val TextMuted  = Color(0xFF9AA0AC)
private val Accent     = Color(0xFF4EBF8A)
private val AccentSoft = Color(0x1F4EBF8A)
private val SearchBg   = Color(0xFFFFFFFF)
/**
 * DangerSoft is internal, not private, so other files in the module can read it; in this file it
 * tints the trash icon in RecipeCard.
 */
internal val DangerSoft = Color(0xFFF4845F)

/**
 * Hosts the top bar, search field, add button and list area, and owns two pieces of UI state: the
 * search text and the recipe shown in the bottom sheet. canCreate and isPickerMode are only
 * forwarded to the content; they do not affect the add button, which is always drawn.
 */
@Composable
fun RecipeLibraryScreen(
    onBack: () -> Unit,
    onRecipeClick: (recipeId: Int) -> Unit,
    onCreateNew: () -> Unit,
    canCreate: Boolean = false,
    onRecipePicked: ((RecipeResponse) -> Unit)? = null,
    isPickerMode: Boolean = false,
    viewModel: RecipeViewModel = hiltViewModel(),
) {
    // Collecting the flow as state makes the screen recompose whenever the view model publishes a
    // new list state.
    val listState by viewModel.listState.collectAsState()
    // The query uses remember rather than rememberSaveable, so it survives recomposition but is
    // reset when the activity is recreated.
    var searchQuery by remember { mutableStateOf("") }
    // A non-null value is the only thing that shows the bottom sheet; setting it back to null
    // hides it.
    var selectedRecipe by remember { mutableStateOf<RecipeResponse?>(null) }

    // The Unit key means this effect runs once each time the screen enters composition, calling
    // loadRecipes with no argument; later reloads come only from the search field.
    LaunchedEffect(Unit) { viewModel.loadRecipes() }

    // Every clickable here passes a null indication with its own remembered
    // MutableInteractionSource, so taps trigger the callback without a ripple.
    Scaffold(
        containerColor = BgWarm,
        floatingActionButton = {
            Box(
                Modifier
                    .shadow(12.dp, CircleShape, spotColor = Accent, ambientColor = Accent)
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(Accent)
                    .clickable(remember { MutableInteractionSource() }, null) { onCreateNew() },
                contentAlignment = Alignment.Center,
            ) {
                // The add button calls onCreateNew directly, whatever the values of canCreate or
                // isPickerMode.
                Icon(painterResource(R.drawable.ic_add_fab), "Создать рецепт", Modifier.size(20.dp), tint = Color.White)
            }
        },
        topBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(BgWarm)
                    .statusBarsPadding()
                    .padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 10.dp),
            ) {
                // Round back button + title
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This 32dp circle is the only way back in this layout, and it simply calls
                    // onBack.
                    Box(
                        Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFEEEEF1))
                            .clickable(remember { MutableInteractionSource() }, null) { onBack() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(painterResource(R.drawable.ic_close), "Назад", Modifier.size(10.dp), tint = Color(0xFF6B7280))
                    }
                    Spacer(Modifier.width(10.dp))
                    Text("Мои рецепты", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = TextDark, letterSpacing = (-0.3).sp)
                }
                Spacer(Modifier.height(14.dp))
                // Search bar; a blank query reloads the full list
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = {
                        searchQuery = it
                        viewModel.loadRecipes(it.ifBlank { null })
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(1.dp, RoundedCornerShape(14.dp)),
                    placeholder = {
                        Text("Поиск рецепта", fontSize = 12.sp, fontWeight = FontWeight.Medium, color = TextMuted)
                    },
                    leadingIcon = {
                        Icon(painterResource(R.drawable.ic_search), contentDescription = null, modifier = Modifier.size(15.dp), tint = TextMuted)
                    },
                    textStyle = TextStyle(color = TextDark, fontSize = 14.sp),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = SearchBg,
                        unfocusedContainerColor = SearchBg,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        cursorColor = Accent,
                    ),
                )
            }
        },
    ) { innerPadding ->
        RecipeLibraryScreenContent(
            innerPadding = innerPadding,
            onCreateNew = onCreateNew,
            canCreate = canCreate,
            pickerMode = isPickerMode,
            onRecipeClick = onRecipeClick,
            viewModel = viewModel,
            listState = listState,
            setSelectedRecipe = { selectedRecipe = it },
        )
    }

    // ── Bottom sheet ──────────────────────────────────────────────────────────
    selectedRecipe?.let { recipe ->
        RecipePickerBottomSheet(
            recipe = recipe,
            onDismiss = { selectedRecipe = null },
            onConfirm = {
                selectedRecipe = null
                onRecipePicked?.invoke(recipe)
            },
        )
    }
}

/**
 * Shows one recipe as a row: an initial tile, the name with macros, the portion weight and a
 * delete button. It keeps no state, so the caller decides what onClick and onDelete do.
 */
@Composable
internal fun RecipeCard(recipe: RecipeResponse, onClick: () -> Unit, onDelete: () -> Unit) {
    // Modifier order matters: the shadow comes before the clip so it is drawn outside the rounded
    // shape, and the background follows the clip so it is cut to 16dp corners. The padding comes
    // after clickable, so the padded edge of the card is tappable too.
    Box(
        Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(Surface)
            .clickable(remember { MutableInteractionSource() }, null) { onClick() }
            .padding(horizontal = 13.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Avatar tile with initial
            Box(
                Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(AccentSoft),
                contentAlignment = Alignment.Center,
            ) {
                // An empty name gives "?" instead of throwing. For example, "omelette" shows "O".
                val letter = recipe.name.firstOrNull()?.toString()?.uppercase() ?: "?"
                Text(letter, fontSize = 19.sp, fontWeight = FontWeight.Bold, color = Accent)
            }
            Spacer(Modifier.width(11.dp))
            // The weight makes this column take all the width left after the tile, portion text
            // and trash button, so a long name is cut to one line and does not push them off the
            // card.
            Column(Modifier.weight(1f)) {
                Text(recipe.name, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, color = TextDark,
                    maxLines = 1, letterSpacing = (-0.1).sp)
                Spacer(Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null calorie value is shown as 0, not hidden.
                    Text("${recipe.calories ?: 0} ккал", fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF4CAD72))
                    DotSep()
                    // toInt truncates toward zero, so 12.9 g protein shows as Б12, and a null
                    // value shows as 0.
                    val p = recipe.protein?.toInt() ?: 0
                    val f = recipe.fat?.toInt() ?: 0
                    val c = recipe.carbs?.toInt() ?: 0
                    Text("Б$p · Ж$f · У$c", fontSize = 11.sp, color = TextMuted)
                }
            }
            // portionGrams is read without a null check and truncated, so 250.7 is shown as "250
            // г".
            Text(
                "${recipe.portionGrams.toInt()} г",
                fontSize = 11.5.sp, fontWeight = FontWeight.Medium,
                color = TextMuted, modifier = Modifier.padding(end = 8.dp),
            )
            // Trash button
            Box(
                Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color(0x14F4845F))
                    .clickable(remember { MutableInteractionSource() }, null) { onDelete() },
                contentAlignment = Alignment.Center,
            ) {
                // The 30dp box around this icon has its own clickable nested inside the card's
                // clickable. A tap on it is consumed there and runs onDelete, not the card's
                // onClick.
                Icon(painterResource(R.drawable.ic_trash), "Удалить", Modifier.size(13.dp), tint = DangerSoft)
            }
        }
    }
}

/**
 * Places a small dot with 6dp on each side directly into the caller's layout. The spacing is
 * horizontal only, so it lays out as intended only inside a Row.
 */
@Composable private fun DotSep() {
    Spacer(Modifier.width(6.dp))
    Box(Modifier.size(2.dp).clip(CircleShape).background(Color(0xFFD5D8DE)))
    Spacer(Modifier.width(6.dp))
}

/**
 * Placeholder for a library with no recipes. Its only action is the button, which calls onCreate.
 */
@Composable
internal fun EmptyLibraryContent(onCreate: () -> Unit) {
    // fillMaxSize combined with Arrangement.Center and horizontal centering puts the block in the
    // middle of whatever area the caller gives it; the 32dp side padding keeps the wrapped
    // description off the edges.
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box(Modifier.size(64.dp).clip(CircleShape).background(AccentSoft), contentAlignment = Alignment.Center) {
            Icon(painterResource(R.drawable.ic_recipe_book), contentDescription = null, modifier = Modifier.size(28.dp), tint = Accent)
        }
        Spacer(Modifier.height(16.dp))
        Text("Здесь будут твои рецепты", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = TextDark)
        Spacer(Modifier.height(6.dp))
        Text(
            "Сохраняй домашние блюда — будем считать их КБЖУ точнее.",
            fontSize = 13.sp, color = TextMuted,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
        )
        Spacer(Modifier.height(20.dp))
        // The button passes onCreate straight through as its onClick, with no extra logic.
        Button(
            onClick = onCreate,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Accent),
            contentPadding = PaddingValues(horizontal = 22.dp, vertical = 12.dp),
        ) {
            Icon(painterResource(R.drawable.ic_plus), contentDescription = null, modifier = Modifier.size(15.dp), tint = Color.White)
            Spacer(Modifier.width(6.dp))
            Text("Создать рецепт", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
        }
    }
}
