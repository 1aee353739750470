/*
 * Shows when one chat message was sent and when it was read, in a small dialog. getInstance stores
 * the message as a JSON string in the fragment arguments, and argsModel turns it back into a
 * ChatMessageModel the first time onViewCreated reads it. onCreateView inflates the layout and
 * styles the dialog window, and the OK button closes the dialog.
 */
package com.belvito.umiridesdriver.ui.main.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.models.ChatMessageModel
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.google.gson.Gson

class MessageInfoDialog : BaseDialog(){

    companion object{
        private const val DIALOG_ARGS_MODEL_BUNDLE_KEY = "DIALOG_ARGS_MODEL_BUNDLE_KEY"
        /**
         * The model travels as a single JSON string in the arguments Bundle, so the framework can
         * restore it if the dialog is recreated.
         */
        fun getInstance(chatMessageModel: ChatMessageModel): MessageInfoDialog{
            val messageInfoDialog = MessageInfoDialog()
            val bundle = Bundle().apply {
                putString(DIALOG_ARGS_MODEL_BUNDLE_KEY, Gson().toJson(chatMessageModel))
            }
            messageInfoDialog.arguments = bundle
            return messageInfoDialog
        }
    }

    /**
     * Parsed once, on first access in onViewCreated, after getInstance has set the arguments.
     */
    private val argsModel: ChatMessageModel by lazy {
        val gson = Gson()
        return@lazy gson.fromJson(this.arguments?.getString(DIALOG_ARGS_MODEL_BUNDLE_KEY, ""), ChatMessageModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.message_info_dialog, container, false)
        this.dialog?.window?.setBackgroundDrawableResource(R.drawable.cash_info_back)
        // Window features must be requested before content is added to the window, so this runs
        // while the view is still being built.
        this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tvSentDate).text = DateTimeUtil.getDateTimeFormattedForAppLocal(argsModel.createdAt)
        // A null readDate shows a dash placeholder instead of a formatted date.
        view.findViewById<TextView>(R.id.tvReadDate).text = if (argsModel.readDate != null){
            DateTimeUtil.getDateTimeFormattedForAppLocal(argsModel.readDate!!)
        }
        else {
            "-------------"
        }

        view.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // dismissAllowingStateLoss does not throw if the host state was already saved when OK
            // is tapped.
            this.dismissAllowingStateLoss()
        }

    }
}
