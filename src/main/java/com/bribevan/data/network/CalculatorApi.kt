/*
 * Declares Retrofit calculator endpoints for the port and canal channel list, distance legs for a
 * rotation, and prices by ports. Each returns an unexecuted Call wrapping a BaseResponse, so the
 * caller chooses between synchronous and asynchronous execution. The price endpoint uses the v1
 * path while the other two use v1.5.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import com.bribevan.data.network.models.calculator.PriceByPort
import com.bribevan.data.network.models.calculator.PriceByPortsRequest
import com.bribevan.data.network.models.calculator.RotationsResponse
import com.bribevan.data.network.models.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CalculatorApi {
    @GET("/api/v1.5/ports/channels")
    fun fetchPortChannels(): Call<BaseResponse<List<PortOrCanalResponse>>>

    @POST("/api/v1.5/ports/distance/legs")
    fun fetchRotationLegs(@Body portsRequest: LegRequest): Call<BaseResponse<RotationsResponse>>

    @POST("/api/v1/prices/priceByPorts")
    fun fetchPricesByPorts(@Body priceByPortsRequest: PriceByPortsRequest): Call<BaseResponse<ArrayList<PriceByPort>>>
}
