/*
 * Single network service that fetches the nearby people list and parses each JSON response into a
 * NearbyPeopleListEntity.
 */
package com.bralefen.main.nearby.people

import com.bralefen.cloudcontrol.XPackCloudControlHelper
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

object GetNearbyPeopleService : LiveServiceNet<NearbyPeopleListEntity, GetNearbyPeopleServiceParams>(
    url = if (XPackCloudControlHelper.isAuditMode()) {
        HttpConstant.Audit.NEARBY_PEOPLE_AUDIT
    } else {
        HttpConstant.Nearby.nearbyPeople
    },
    parser = ::parseNearbyPeopleListEntity,
    dataClass = NearbyPeopleListEntity::class.java
)
