/*
 * Binds paged Comment items to rows showing avatar text, the author's bold name and surname
 * followed by a bullet and company name, a formatted date marked GMT, and the comment text.
 * Comments flagged as blurred have all four text views blurred through ViewUtils. The diff
 * callback answers false to both questions, so DiffUtil treats every item as changed.
 */
package app.vessel.comments

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.vessel.Comment

class VesselCommentsAdapter :
    PagedListAdapter<Comment, VesselCommentsAdapter.CommentViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {

        // PagedListAdapter can return null for a placeholder position; in that case nothing is
        // bound, and the recycled holder keeps its previous content.
        val item = getItem(position)
        if (item != null) {
            val name = item.addedBy?.company?.name ?: ""
            // A null company name shows as empty text after the entity.
            val companyName = Html.fromHtml("&#8226; $name")

            holder.avatarName.text = item.avatarName

            holder.nameView.text = buildSpannedString {
                bold {
                    // A missing name or surname appears as empty text.
                    append("${item.addedBy?.name ?: ""} ")
                    append("${item.addedBy?.surname ?: ""} ")
                }

                append(companyName)
            }

            // The pattern gives day.month.year with a 24-hour time; " GMT" is plain appended text.
            holder.nameView2.text =
                DateUtils.instance.formatDate(item.createdAt, "dd.MM.yyyy, HH:mm") + " GMT"
            holder.textView.text = item.text

            // Blur is applied only here, for blurred comments; no branch in this method clears it.
            if (item.blurred) {
                ViewUtils.shared.blurTextViews(
                    holder.avatarName,
                    holder.nameView,
                    holder.nameView2,
                    holder.textView
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_item_vessel_comment, parent, false)

        return CommentViewHolder(view)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarName: TextView = itemView.findViewById(R.id.tvAvatarName)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val nameView2: TextView = itemView.findViewById(R.id.tvDate)
        val textView: TextView = itemView.findViewById(R.id.tvText)
    }

    companion object {

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Comment> = object : DiffUtil.ItemCallback<Comment>() {

            // Because both methods return false, DiffUtil treats each list update as removing and
            // reinserting every row, so all visible rows rebind.
            override fun areItemsTheSame(oldItem: Comment, newItem: Comment): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: Comment, newItem: Comment): Boolean {
                return false
            }
        }
    }
}
