package za.co.d6.relay.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import za.co.d6.relay.databinding.WidgetPartImageBinding
import za.co.d6.relay.databinding.WidgetPartMoreBinding
import za.co.d6.relay.domain.models.Media

/**
 * An album's newest media as thumbnails, then a "+N" cell when the album holds moreCount more.
 * Every cell calls the same click listener.
 */
class AlbumComponentAdapter(
    private val context: Context,
    private val latestMedias: List<Media>,
    private val moreCount: Int,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<AlbumComponentAdapter.ViewHolder>() {

    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int = if (position < latestMedias.size) TYPE_IMAGE else TYPE_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(
            if (viewType == TYPE_IMAGE) WidgetPartImageBinding.inflate(inflater, parent, false)
            else WidgetPartMoreBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val binding = holder.binding) {
            is WidgetPartImageBinding -> Glide.with(context).load(latestMedias[position].thumbnailUrl).into(binding.imageThumb)
            is WidgetPartMoreBinding -> binding.textMore.text = "+$moreCount"
        }
        holder.itemView.setOnClickListener(onClickListener)
    }

    override fun getItemCount(): Int = latestMedias.size + if (moreCount > 0) 1 else 0

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_MORE = 1
    }
}
