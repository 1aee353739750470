/*
 * Lists the driver's car types, one row per type, each with a switch that shows whether the type
 * is allowed, and sends switch changes to the server. For the default car type the switch is
 * dimmed and forced back on. For other types a change calls changeStatus, which shows a blocking
 * loader and posts the change through LoginService. On a "true" reply it updates the stored driver
 * record and reloads the list from it. On any other reply, or on failure, the rows are redrawn
 * from the unchanged list so the switch returns to its old state.
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.models.CarType
import com.belvito.umiridesdriver.models.ChangeCarTypeModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DriverUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import cz.msebera.android.httpclient.Header

import java.util.ArrayList

import timber.log.Timber

class CarTypeAdapter(val context: Context, var list: ArrayList<CarType>?): RecyclerView.Adapter<CarTypeAdapter.ViewHolder>(){

    var total: Double = 0.0

    inner class ViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view){
        fun bindItems(carType: CarType?){

            view.findViewById<TextView>(R.id.title).text = carType?.CarTypeName ?: "----"
            // A recycled row may still hold a default row's forcing listener.
            view.findViewById<SwitchCompat>(R.id.btnSwitch).setOnCheckedChangeListener(null)
            // The switch state is set while no change listener is attached, so restoring IsAllowed
            // here never calls changeStatus.
            view.findViewById<SwitchCompat>(R.id.btnSwitch).isChecked=carType?.IsAllowed==true

            if(carType?.IsDefault==true){ // Default car type: the switch stays on
                //Disabled Click Listener
                view.findViewById<SwitchCompat>(R.id.btnSwitch).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        Timber.e("Switch Clicked " +view.findViewById<SwitchCompat>(R.id.btnSwitch).isChecked)
                        // A tap on the default type's switch is undone straight away, so it stays
                        // on.
                        view.findViewById<SwitchCompat>(R.id.btnSwitch).isChecked=true
                    }
                })
                view.findViewById<SwitchCompat>(R.id.btnSwitch).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // Turning the switch off fires this with false, and setting it back to
                        // true fires once more with no further change, so the switch cannot end up
                        // off.
                        view.findViewById<SwitchCompat>(R.id.btnSwitch).isChecked=true
                    }
                })

                // Half alpha marks the default type's switch as fixed; the other branch restores
                // full alpha because the view may be recycled.
                view.findViewById<SwitchCompat>(R.id.btnSwitch).alpha=0.5f //Dim
            }
            else{ // Set normal change listener
                view.findViewById<SwitchCompat>(R.id.btnSwitch).alpha=1f
                // A change listener, as a drag changes the switch without a click. It is set after
                // the bound state, so binding sends nothing.
                view.findViewById<SwitchCompat>(R.id.btnSwitch).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        Timber.e("Switch Clicked " +view.findViewById<SwitchCompat>(R.id.btnSwitch).isChecked)
                        changeStatus(carType, isChecked)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarTypeAdapter.ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.car_type_row, parent, false)

        return ViewHolder(context, v)
    }

    override fun getItemCount()= list?.size ?: 0

    override fun onBindViewHolder(holder: CarTypeAdapter.ViewHolder, position: Int) {
        holder.bindItems(list?.get(position))
    }

    fun changeStatus(carType: CarType?, isAllowed: Boolean) {
        // The loader is dismissed in both onSuccess and onFailure, so every outcome of the request
        // clears it.
        val progressDialog=DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
        // A null car type is replaced by a new CarType(), and a null params result falls back to a
        // new ChangeCarTypeModel() in the call below.
        val paramsModel=ChangeCarTypeModel().getParams(carType ?: CarType(), isAllowed)

        LoginService().changeCarType(paramsModel ?: ChangeCarTypeModel(),object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                progressDialog?.dismiss()
                // Only a body exactly equal to "true" counts as accepted; anything else, such as
                // "false" or an empty body, takes the else branch.
                if (response!=null && response.equals("true")){
                    // The stored driver record is updated first, because myNotifyDataSetChanged
                    // rebuilds the list from that record.
                    DriverUtils.updateCarType(carType?.Id, isAllowed)
                    myNotifyDataSetChanged()
                    LocalNotificationUtil.showShortSnackBar(context.getString(R.string.updated_successfully))
                }
                else{
                    // The row is drawn again from the list, so the switch goes back.
                    notifyDataSetChanged()
                    LocalNotificationUtil.showShortSnackBar(context.getString(R.string.try_later))
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, throwable: Throwable?) {
                progressDialog?.dismiss()
                // As with a refused change, redrawing from the unchanged list puts the switch
                // back.
                notifyDataSetChanged()
                // The message is the failure text if present, otherwise the app's
                // unexpected-response string, otherwise an empty string.
                LocalNotificationUtil.showShortSnackBar(failure ?: UmiDriverApplication.instance?.getString(R.string.unexpected_response) ?: "")
            }
        })
    }

    /**
     * Replaces the list with the car types from the stored driver object; if no driver object is
     * stored, the list becomes null and getItemCount returns 0.
     */
    fun myNotifyDataSetChanged(){
        val driverObject = PrefsUtil.getDriverObject()
        list=driverObject?.carTypes
    }
}
