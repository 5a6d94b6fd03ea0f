/*
 * Defines the app's fixed Compose colors: the Material seed colors that Theme.kt turns into light
 * and dark schemes, standalone UI accents, light and dark surface sets, and a list of the light
 * tints.
 */
package com.talveno.hellospanish.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
val BluePrimary = Color(0xFF3369FF)
val GrayColor = Color(0xFFEEEEEE)

val GreenColor = Color(0xFF3ABF38)
val TextColorGray = Color(0xFF757575)

val LightPurple = Color(0xFFEFE7F7)
val LightPink = Color(0xFFFDE2E4)
val LightRed = Color(0xFFD8E2DC)
val LightOrange = Color(0xFFFFD7BA)
val LightTeal = Color(0xFFC7EAE4)

val backgroundColor = Color(0xFF292D3E)
  val LightBackground = Color(0xFFFFFFFF)
  val LightSurface = Color(0xFFF5F5F5)
  val LightPrimary = Color(0xFF6200EE)
  val LightOnPrimary = Color(0xFFFFFFFF)
  val LightBottomBarColor = Color(0xFFE0E0E0)

  /**
   * DarkSurface, DarkPrimary and DarkBottomBarColor use the same literal as DarkBackground and
   * backgroundColor.
   */
  val DarkBackground = Color(0xFF292D3E)
  val DarkSurface = Color(0xFF292D3E)
  val DarkPrimary = Color(0xFF292D3E)
  val DarkOnPrimary = Color(0xFFFFFFFF)

  val DarkBottomBarColor = Color(0xFF292D3E)


/**
 * Holds five entries in a fixed order, so a caller that picks by index must stay within 0 to 4 or
 * wrap the index with size.
 */
val colorPalette = listOf(
  LightPurple,
  LightPink,
  LightRed,
LightOrange,
  LightTeal

)
