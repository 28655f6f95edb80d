/*
 * Carries one snapshot of taximeter screen values: a caption, six extra text lines, trip distance,
 * time, sum text and speed, button-visibility and mode flags, an optional state and a list of
 * script items.
 */
package ru.zenrenix.www.ui.fragments

import ru.zenrenix.www.misc.TMDriverClasses
import ru.zenrenix.www.misc.TaximeterState

/**
 * The data class copy is shallow, so the scriptList ArrayList stays shared between copies.
 */
data class TaximeterItems(
        val caption: String,
        val moreString1: String,
        val moreString2: String,
        val moreString3: String,
        val moreString4: String,
        val moreString5: String,
        val moreString6: String,
        val tripDistance: Double,
        val tripTime: String,
        val sumStr: String,
        val speed: Double,
        val visibilityPausingBtn: Boolean,
        val visibilityServiceBtn: Boolean,
        val stoppingMode: Boolean,
        val taximeterState: TaximeterState?,
        val scriptList:ArrayList<TMDriverClasses.ListItem>,
        val isExistOrder:Boolean,
        val calcSumByFix:Boolean,
        val isEnableCalcButton:Boolean
)
