/*
 * Defines the app's black-and-white look: a fixed palette, small building blocks (label, divider,
 * progress line, button, text field colors) and the theme wrapper. BwTheme sets a dark Material
 * scheme from the palette, draws the content, then the flash message above it, and UI wraps the
 * root content in that theme.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Thème noir et blanc ──────────────────────────────────────────────────
// Palette : noir, blanc et cinq gris (g1 le plus sombre, g5 le plus clair).
object Bw {
    val black = Color(0xFF000000)
    val white = Color(0xFFFFFFFF)
    val g1 = Color(0xFF151515)
    val g2 = Color(0xFF2A2A2A)
    val g3 = Color(0xFF4A4A4A)
    val g4 = Color(0xFF8C8C8C)
    val g5 = Color(0xFFC4C4C4)
}

// Petit titre en capitales espacées.
@Composable
fun Label(text: String, color: Color = Bw.g4, modifier: Modifier = Modifier) {
    // Text is always uppercased, so callers may pass any case.
    Text(text.uppercase(), modifier, color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 3.sp)
}

@Composable
fun Divider() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(Bw.g2))
}

// Barre de progression de 2 dp : la part remplie est blanche.
@Composable
fun ProgressLine(ratio: Float) {
    Box(Modifier.fillMaxWidth().height(2.dp).background(Bw.g2)) {
        // The ratio is clamped before it is used as a width fraction: 1.5 fills the bar, -0.2
        // leaves it empty, 0.25 fills a quarter.
        Box(Modifier.fillMaxWidth(ratio.coerceIn(0f, 1f)).height(2.dp).background(Bw.white))
    }
}

// Bouton plein blanc par défaut ; outline = bordé, ghost = texte seul.
@Composable
fun BwButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    outline: Boolean = false,
    ghost: Boolean = false,
    filled: Boolean = true,
    onClick: () -> Unit,
) {
    // Any of ghost, outline or filled = false gives the light-text style with no white fill.
    val plain = ghost || outline || !filled
    // Checked in order, so ghost wins even when disabled (no border at all), then disabled gives a
    // dark g2 border, then the plain styles a g3 border, and only an enabled filled button gets
    // the white background.
    val look = when {
        ghost -> Modifier
        !enabled -> Modifier.border(1.dp, Bw.g2)
        plain -> Modifier.border(1.dp, Bw.g3)
        else -> Modifier.background(Bw.white)
    }
    // The caller's modifier comes first, then the look, then the click, then the padding, so the
    // border, fill and touch area all include the padding.
    Box(modifier.then(look).clickable(enabled = enabled, onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center) {
        // Colors follow the same order: disabled g3, plain g5, and black text on the white fill.
        Text(text.uppercase(), color = if (!enabled) Bw.g3 else if (plain) Bw.g5 else Bw.black,
            fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
    }
}

@Composable
fun bwFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Bw.white, unfocusedTextColor = Bw.white, cursorColor = Bw.white,
    focusedBorderColor = Bw.white, unfocusedBorderColor = Bw.g3,
    focusedLabelColor = Bw.white, unfocusedLabelColor = Bw.g4,
)

// Le thème de toutes les activités, avec le message flash par-dessus.
@Composable
fun BwTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(primary = Bw.white, onPrimary = Bw.black,
        background = Bw.black, onBackground = Bw.white, surface = Bw.black, onSurface = Bw.white)) {
        Surface(Modifier.fillMaxSize(), color = Bw.black, contentColor = Bw.white) {
            // Flash.Host is drawn after the content inside the Surface, so the message sits on top
            // of any screen.
            content()
            Flash.Host()
        }
    }
}

@Composable
fun UI() = BwTheme { ComposableSingletonsMainActivity.rootContent() }
