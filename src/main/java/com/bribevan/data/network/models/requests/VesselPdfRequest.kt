/*
 * PDF export body with a TC-rate flag and the vessels to include.
 */
package com.bribevan.data.network.models.requests

class VesselPdfRequest(private val showTcRate: Boolean, private val fleet: List<VesselPdf>) : StringJsonRequest()
