/*
 * Declares an empty model class with no fields or methods.
 */
package com.bribevan.data.network.models.my_vessel_freight_requests;

public class VesselFreightRequestModel {
}
