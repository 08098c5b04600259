/*
 * Shows a full-screen dimmed overlay that asks for an age confirmation in two steps and stores the
 * answer through YouthProtectionPreference. The first step is a bottom sheet with two buttons. The
 * primary button records the answer, hides the overlay and calls onResolved. The secondary button
 * disables and restyles both buttons, then after 120 ms swaps to a full-screen guardian panel. In
 * that panel the primary button records guardian acceptance and resolves the same way, while the
 * secondary button disables both panel buttons and calls onCancelAuthentication. Both button pairs
 * share two click handlers, which branch on the current step.
 */
package com.quarorex.duckduck.shanka

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

internal class YouthProtectionGateView(
    context: Context,
    private val onResolved: () -> Unit,
    private val onCancelAuthentication: () -> Unit) : FrameLayout(context) {
    /**
     * The current step decides what the shared click handlers record or do.
     */
    private enum class Step { AGE_SELECTION, GUARDIAN_CONFIRMATION }

    private val preference = YouthProtectionPreference(context)
    private val title = label(18f, Color.BLACK, Gravity.CENTER).apply {
        text = "青少年守护"
    }
    private val message = label(14f, Color.rgb(51, 51, 51), Gravity.START)
    private val primary = actionLabel(primary = true)
    private val secondary = actionLabel(primary = false)
    private val sheet = LinearLayout(context)
    private val guardian = FrameLayout(context)
    private val guardianMessage = label(14f, Color.rgb(51, 51, 51), Gravity.START).apply {
        text = "由于你未满14周岁，请确保您已获得监护人的同意，再使用APP内产品功能。"
    }
    private val guardianPrimary = actionLabel(primary = false).apply {
        text = "监护人已同意"
        setTextColor(Color.BLACK)
        tag = "btn-youth-guardian-confirm"
        contentDescription = "监护人已同意"
    }
    private val guardianSecondary = actionLabel(primary = false).apply {
        text = "退出APP"
        tag = "btn-youth-exit-app"
        contentDescription = "退出APP"
    }
    /**
     * Only render changes this, and nothing moves it back from guardian confirmation to age
     * selection.
     */
    private var step = Step.AGE_SELECTION

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        contentDescription = "青少年守护年龄确认"
        // A clickable root consumes touches on the dimmed backdrop, so views underneath cannot be
        // tapped while the gate is shown.
        isClickable = true
        setBackgroundColor(Color.argb(92, 0, 0, 0))

        sheet.orientation = LinearLayout.VERTICAL
        sheet.minimumHeight = context.dp(274)
        sheet.setPadding(context.dp(16), context.dp(20), context.dp(16), context.dp(12))
        sheet.background = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(Color.WHITE))
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left; only
            // the top corners are rounded because the sheet sits on the bottom edge.
            cornerRadii =
                floatArrayOf(
                    context.dp(12).toFloat(),
                    context.dp(12).toFloat(),
                    context.dp(12).toFloat(),
                    context.dp(12).toFloat(),
                    0f,
                    0f,
                    0f,
                    0f)
        }
        addView(
            sheet,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        sheet.addView(title, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, context.dp(27)))
        sheet.addView(
            message,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(context.dp(9), context.dp(10), context.dp(9), 0)
            })
        // A zero-height space with weight 1 takes up the spare height of the 274 dp minimum,
        // pushing the two buttons to the bottom of the sheet.
        sheet.addView(
            Space(context),
            LinearLayout.LayoutParams(1, 0, 1f))
        sheet.addView(
            primary,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context.dp(50)).apply {
                bottomMargin = context.dp(11)
            })
        sheet.addView(
            secondary,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context.dp(50)))

        // The guardian panel is added after the sheet, so it draws on top and fills the whole
        // overlay once made visible.
        guardian.visibility = GONE
        guardian.setBackgroundColor(Color.WHITE)
        addView(guardian, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        guardian.addView(
            guardianMessage,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dp(72),
                Gravity.TOP).apply {
                setMargins(context.dp(25), context.dp(20), context.dp(25), 0)
            })
        guardian.addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(guardianPrimary, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, context.dp(48)))
                addView(guardianSecondary, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, context.dp(48)))
            },
            LayoutParams(LayoutParams.MATCH_PARENT, context.dp(96), Gravity.CENTER).apply {
                setMargins(context.dp(25), 0, context.dp(25), 0)
            })

        // Both pairs use the same handlers; the step, not the button, decides the meaning of a
        // tap.
        primary.setOnClickListener { onPrimaryTapped() }
        secondary.setOnClickListener { onSecondaryTapped() }
        guardianPrimary.setOnClickListener { onPrimaryTapped() }
        guardianSecondary.setOnClickListener { onSecondaryTapped() }
        // Fills the message, button texts, tags and content descriptions of the first step.
        render(Step.AGE_SELECTION)
    }

    /**
     * For age selection it sets text, tags and descriptions on the shared sheet views. For
     * guardian confirmation it changes the overlay's description and replaces the sheet with the
     * guardian panel. It then sends a window-state accessibility event from the title.
     */
    private fun render(next: Step) {
        step = next
        when (next) {
            Step.AGE_SELECTION -> {
                message.text =
                    "智多鸭非常重视未成年人的信息保护，请确认您的年龄，便于平台基于个人信息保护政策加密存储和保护未成年人信息。"
                primary.text = "已满14周岁"
                primary.tag = "btn-youth-age-14-or-older"
                primary.contentDescription = "已满14周岁"
                secondary.text = "未满14周岁"
                secondary.tag = "btn-youth-age-under-14"
                secondary.contentDescription = "未满14周岁"
            }
            Step.GUARDIAN_CONFIRMATION -> {
                contentDescription = "青少年守护监护人确认"
                sheet.visibility = GONE
                guardian.visibility = VISIBLE
            }
        }
        title.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
    }

    private fun onPrimaryTapped() {
        when (step) {
            // Both steps end in the same stored state; the preference does not keep which step
            // resolved it.
            Step.AGE_SELECTION -> preference.acceptAge14OrOlder()
            Step.GUARDIAN_CONFIRMATION -> preference.acceptWithGuardian()
        }
        // The view hides itself rather than detaching; onResolved is left to handle what comes
        // next.
        visibility = GONE
        onResolved()
    }

    private fun onSecondaryTapped() {
        when (step) {
            Step.AGE_SELECTION -> {
                // Both buttons are disabled so no second tap lands during the 120 ms delay, and
                // the secondary button takes the dark primary style to show it was chosen.
                primary.isEnabled = false
                secondary.isEnabled = false
                primary.background = null
                primary.setTextColor(Color.rgb(115, 115, 115))
                secondary.background = primaryBackground()
                secondary.setTextColor(Color.WHITE)
                postDelayed(
                    {
                        // Skips the switch if the overlay was detached within the delay.
                        if (isAttachedToWindow) {
                            render(Step.GUARDIAN_CONFIRMATION)
                        }
                    },
                    120)
            }
            Step.GUARDIAN_CONFIRMATION -> {
                // The overlay stays visible with both panel buttons disabled; nothing is written
                // to the preference on this path.
                guardianPrimary.isEnabled = false
                guardianSecondary.isEnabled = false
                onCancelAuthentication()
            }
        }
    }

    /**
     * Font padding is turned off so text fits the fixed heights used here, such as the 27 dp
     * title.
     */
    private fun label(textSize: Float, color: Int, gravity: Int): TextView =
        TextView(context).apply {
            setTextSize(textSize)
            setTextColor(color)
            this.gravity = gravity
            includeFontPadding = false
        }

    /**
     * Primary labels are white on a dark rounded background; all others are gray text with no
     * background.
     */
    private fun actionLabel(primary: Boolean): TextView =
        label(16f, if (primary) Color.WHITE else Color.rgb(115, 115, 115), Gravity.CENTER).apply {
            isClickable = true
            isFocusable = true
            if (primary) {
                background = primaryBackground()
            }
        }

    /**
     * Builds a new drawable on each call, so the primary and secondary buttons never share one
     * instance.
     */
    private fun primaryBackground(): GradientDrawable = GradientDrawable().apply {
        setColor(ColorStateList.valueOf(Color.rgb(20, 20, 20)))
        cornerRadius = context.dp(12).toFloat()
    }
}
