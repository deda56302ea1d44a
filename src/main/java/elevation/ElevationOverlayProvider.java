/*
 * Computes the tint a surface gets at a given elevation. An opacity grows with the logarithm of
 * elevation divided by display density, the theme's overlay color is blended over the opaque
 * background at that opacity, and a faint accent layer is added when an accent color is set. The
 * IfNeeded variants apply this only when overlays are enabled and the background matches the theme
 * surface color ignoring alpha, and the View variants first add the parent's absolute elevation.
 * Theme values are read once by the Context constructor and kept final.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.internal.ViewUtils;

public class ElevationOverlayProvider {
   public static final float elevationScale = 4.5F;
   public static final float baseOpacity = 2.0F;
   /**
    * Rounds 5.1 to 5, the alpha used for the accent layer.
    */
   public static final int accentAlpha = (int)Math.round(5.1000000000000005D);
   public final boolean enabled;
   @ColorInt
   public final int overlayColor;
   @ColorInt
   public final int accentColor;
   @ColorInt
   public final int surfaceColor;
   public final float displayDensity;

   public ElevationOverlayProvider(@NonNull Context context) {
      // Theme attributes that are missing fall back to false and to color 0.
      this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0), MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0), MaterialColors.getColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
   }

   public ElevationOverlayProvider(boolean enabled, @ColorInt int overlayColor, @ColorInt int accentColor, @ColorInt int surfaceColor, float displayDensity) {
      this.enabled = enabled;
      this.overlayColor = overlayColor;
      this.accentColor = accentColor;
      this.surfaceColor = surfaceColor;
      this.displayDensity = displayDensity;
   }

   public int alphaForElevation(float elevation) {
      // Scales the 0 to 1 opacity to an alpha from 0 to 255.
      return Math.round(this.opacityForElevation(elevation) * 255.0F);
   }

   public float opacityForElevation(float elevation) {
      float density = this.displayDensity;
      // A zero or negative density or elevation gives no overlay, which also keeps the argument to
      // log1p positive.
      if(!(density <= 0.0F) && !(elevation <= 0.0F)) {
         float scaled = (float)Math.log1p((double)(elevation / density));
         // For example, elevation 4 at density 2 gives log1p(2) ≈ 1.099, so the opacity is (1.099
         // × 4.5 + 2) / 100 ≈ 0.069; the cap at 1 is reached only at extreme elevations.
         return Math.min((scaled * 4.5F + 2.0F) / 100.0F, 1.0F);
      } else {
         return 0.0F;
      }
   }

   @ColorInt
   public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
      float opacity = this.opacityForElevation(elevation);
      int alpha = Color.alpha(backgroundColor);
      // The background is made opaque before layering so that its own alpha does not weaken the
      // blend; its original alpha is restored at the end.
      int color = MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), this.overlayColor, opacity);
      if(opacity > 0.0F) {
         int accent = this.accentColor;
         // An accent of 0, the constructor's fallback, skips the accent layer.
         if(accent != 0) {
            color = MaterialColors.layer(color, ColorUtils.setAlphaComponent(accent, accentAlpha));
         }
      }

      return ColorUtils.setAlphaComponent(color, alpha);
   }

   @ColorInt
   public int compositeOverlayOnBackground(@ColorInt int backgroundColor, float elevation, @NonNull View view) {
      // The parent's absolute elevation is added, so the tint reflects the view's total height
      // rather than only its own elevation.
      return this.compositeOverlay(backgroundColor, elevation + this.getParentAbsoluteElevation(view));
   }

   @ColorInt
   public int compositeOverlayWithThemeSurfaceColorIfNeeded(float elevation) {
      return this.compositeOverlayIfNeeded(this.surfaceColor, elevation);
   }

   @ColorInt
   public int compositeOverlayWithThemeSurfaceColorIfNeeded(float elevation, @NonNull View view) {
      return this.compositeOverlayWithThemeSurfaceColorIfNeeded(elevation + this.getParentAbsoluteElevation(view));
   }

   @ColorInt
   public int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
      // Returns the background unchanged when overlays are disabled or the color is not the
      // surface color.
      return this.enabled && this.isSurfaceColor(backgroundColor)?this.compositeOverlay(backgroundColor, elevation):backgroundColor;
   }

   @ColorInt
   public int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation, @NonNull View view) {
      return this.compositeOverlayIfNeeded(backgroundColor, elevation + this.getParentAbsoluteElevation(view));
   }

   public float getParentAbsoluteElevation(@NonNull View view) {
      return ViewUtils.getParentAbsoluteElevation(view);
   }

   @ColorInt
   public int getThemeElevationOverlayColor() {
      return this.overlayColor;
   }

   @ColorInt
   public int getThemeSurfaceColor() {
      return this.surfaceColor;
   }

   public boolean isThemeElevationOverlayEnabled() {
      return this.enabled;
   }

   public final boolean isSurfaceColor(@ColorInt int color) {
      boolean result;
      // Only the candidate's alpha is replaced; for example, 0x80FFFFFF matches a surface color of
      // 0xFFFFFFFF.
      if(ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
