package com.mivirel.orbitsmarthome.timer.smart.model

import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.servcies.BHyveService
import retrofit2.Response

/**
 * Suspend calls of the device_groups API (BHyveService.smartGroupAPI). Every call reads the current
 * Model apiKey at call time unless one is passed in; the Retrofit Response is returned as is.
 */
object SmartGroupNetworker {
    suspend fun loadSmartGroupAsync(apiKey: String = Model.getInstance().apiKey, smartGroupId: String): Response<SmartGroup>
            = BHyveService.smartGroupAPI.getDeviceGroupAsync(apiKey, device_group_id = smartGroupId)

    suspend fun createSmartGroupAsync(apiKey: String = Model.getInstance().apiKey, smartGroup: SmartGroup): Response<SmartGroup>
            = BHyveService.smartGroupAPI.postDeviceGroupAsync(apiKey, deviceGroup = DeviceGroup(smartGroup))

    suspend fun createOrUpdateSmartGroupAsync(apiKey: String = Model.getInstance().apiKey, smartGroupId: String, smartGroup: SmartGroup): Response<SmartGroup>
            = BHyveService.smartGroupAPI.putDeviceGroupAsync(apiKey, device_group_id = smartGroupId, deviceGroup = DeviceGroup(smartGroup))

    suspend fun deleteSmartGroupAsync(apiKey: String = Model.getInstance().apiKey, smartGroupId: String): Response<SmartGroup>
            = BHyveService.smartGroupAPI.deleteDeviceGroupAsync(apiKey, device_group_id = smartGroupId)
}
