/*
 * Marks a command that becomes either a list of mesh frames or a single protobuf frame, depending
 * on which sub-interface it implements.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.actions

import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame

interface Action {

    interface Mesh: Action {
        fun createMeshFrames(): List<MeshFrame>
    }

    interface Protobuf: Action {
        fun createProtobufFrame(): ProtobufFrame
    }

}
