package fr.alsatec.lifeos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// Message bref affiché en bas de l'écran, quel que soit l'écran.
object Flash {
    /**
     * Only show writes it from outside; Host clears it after the delay.
     */
    var message by mutableStateOf<String?>(null)
        private set

    fun show(msg: String) { message = msg }

    @Composable
    fun Host() {
        // With no message, Host draws nothing and starts no timer.
        val m = message ?: return
        // Un nouveau message relance l'attente.
        LaunchedEffect(m) { delay(2200); if (message == m) message = null }
        Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.BottomCenter) {
            Text(m, Modifier.background(Bw.white).padding(horizontal = 16.dp, vertical = 10.dp), color = Bw.black, fontSize = 13.sp)
        }
    }
}
