package za.co.zenlarel.zenlarel.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import za.co.zenlarel.zenlarel.R

object GlideLoaderHelper {
    /**
     * Round images, with a plain placeholder while loading or when the image fails.
     */
    fun getRequestOptions(context: Context): RequestOptions {
        val placeholder = ColorDrawable(ContextCompat.getColor(context, R.color.zp_placeholder))
        return RequestOptions().circleCrop().placeholder(placeholder).error(placeholder)
    }
}
