/*
 * Stateless singleton dialog button listener that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.ralrizo.dialyplan

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
