/*
 * Wraps a vessel id serialized as "_id".
 */
package com.bribevan.data.network.models.requests

class VesselPdf(val _id: String)
