/*
 * Declares the app's whole HTTP surface toward its backend as one Retrofit interface: user and
 * company accounts, contracts, bills of lading, subscriptions, vessels and their positions, cargo
 * requests, deck listings, time charters, saved filter preferences, file upload and a single
 * GraphQL endpoint. No method holds state or sends anything by itself. Each call returns a fresh
 * Retrofit Call that goes out only on execute or enqueue and can run once, so a retry needs
 * clone(). Inputs travel as path segments, query parameters, form fields, a converter-serialized
 * body or multipart parts, chosen per method by its annotations. Most replies parse into
 * BaseResponse or a pagination wrapper, and a few parse bare or stay raw.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.NotificationData
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.areas.AreaDetails
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.bill_of_lading.requests.AcceptOrRejectRoleRequest
import com.bribevan.data.network.models.bill_of_lading.requests.AddNewParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ChangeFieldRequest
import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.data.network.models.bill_of_lading.requests.DisbandParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.EntrustParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendApprovalNotificationRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendInviteNotificationRequest
import com.bribevan.data.network.models.bill_of_lading.requests.SignFieldRequest
import com.bribevan.data.network.models.cargo_request.NewCargoRequest
import com.bribevan.data.network.models.cargo_request.SaveCargoAccountNameRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightIdeaRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.data.network.models.offer.CounterOfferRequest
import com.bribevan.data.network.models.offer.OfferRequest
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.CreateTermsSetRequest
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.requests.FreightRequest
import com.bribevan.data.network.models.requests.HireIdeaRequest
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.requests.MyCargoSortRequest
import com.bribevan.data.network.models.requests.MyVesselRequestsSortRequest
import com.bribevan.data.network.models.requests.NewVesselOpenPositionRequest
import com.bribevan.data.network.models.requests.QueryRequest
import com.bribevan.data.network.models.requests.SelectedVesselRequest
import com.bribevan.data.network.models.requests.SetVesselGroupsRequest
import com.bribevan.data.network.models.requests.SortRequest
import com.bribevan.data.network.models.requests.TimeChartersListFilterRequest
import com.bribevan.data.network.models.requests.TimeChartersListSortRequest
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.requests.UpdateTermsSetRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.requests.VesselOpenPositionRequest
import com.bribevan.data.network.models.requests.subscriptions.SetPaymentMethodRequest
import com.bribevan.data.network.models.requests.subscriptions.SubscribeRequest
import com.bribevan.data.network.models.requests.subscriptions.UnsubscribeSurveyRequest
import com.bribevan.data.network.models.requests.term_details.GraphqlRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.CityResponse
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.CountryResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.OrganizationResponse
import com.bribevan.data.network.models.responses.OriginalMailResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.SectorResponse
import com.bribevan.data.network.models.responses.TermsEntities
import com.bribevan.data.network.models.responses.VesselPosition
import com.bribevan.data.network.models.responses.VesselSmallResponse
import com.bribevan.data.network.models.responses.action_blobs.ActionBlobResponse
import com.bribevan.data.network.models.responses.authorization.AuthorizationResponse
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.data.network.models.responses.cargo.Cargo
import com.bribevan.data.network.models.responses.cargo.CargoTypeResponse
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.data.network.models.responses.limitations.UpdateLimitationRequest
import com.bribevan.data.network.models.responses.limitations.WhiteListState
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.MonitorBaseResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.data.network.models.responses.news.NewsWordPressModel
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribeInvoice
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePricesResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribeResponse
import com.bribevan.data.network.models.responses.term_details.GraphqlResponse
import com.bribevan.data.network.models.responses.term_details.TermDetailsNewResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as TimeContractResponse
import com.bribevan.data.network.models.responses.time_terms.TimeTermResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse as VoyageContractResponse
import com.bribevan.data.network.models.responses.voyage_terms.VoyageTermResponse
import com.bribevan.data.network.models.subscribe_invoice.CreateInvoiceRequest
import com.bribevan.data.network.models.subscribe_invoice.InvoiceResponse
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.TCContractListItem
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.data.network.models.tc_offer.TimeCharterCounteroffer
import com.bribevan.data.network.models.tc_offer.TimeCharterRequest
import com.bribevan.data.network.models.vessel.AdditionalDescriptionRequest
import com.bribevan.data.network.models.vessel.AttachmentsRequest
import com.bribevan.data.network.models.vessel.CommentRequest
import com.bribevan.data.network.models.vessel.CommentSent
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.DisponentOwnerRequest
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.NewVesselRequest
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition
import com.bribevan.data.network.models.vessel.RatingRequest
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.data.network.models.vessel.SetChannelStatusRequest
import com.bribevan.data.network.models.vessel.SpeedConsumptionRequest
import com.bribevan.data.network.models.vessel.UpdateExclusionsRequest
import com.bribevan.data.network.models.vessel.VesselDetailsWithChannels
import com.bribevan.data.network.models.vessel.VesselFullDetailsDeck
import com.bribevan.data.network.models.vessel.VesselLocation
import com.bribevan.data.network.models.vessel.VesselsRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface BribeVanApi {

    @GET("/api/v1/users/logout")
    fun logout(): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/users/profile")
    fun getProfile(): Call<BaseResponse<ProfileResponse>>

    /**
     * This shares its path with getProfile and updateProfile, so only the HTTP method (DELETE
     * here) separates the three calls.
     */
    @DELETE("/api/v1/users/profile")
    fun deleteProfile(): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/users/profile/limitation")
    fun getLimitations(): Call<BaseResponse<LimitationsResponse>>

    /**
     * The white and black list updates take the same UpdateLimitationRequest body and differ only
     * in the last path segment.
     */
    @PUT("/api/v1/users/profile/limitation/white")
    fun updateWhiteListLimitation(@Body request: UpdateLimitationRequest): Call<BaseResponse<MessageResponse>>

    /**
     * The reply payload is parsed into the same WhiteListState type that is sent, so the caller
     * can read back the state the server reports.
     */
    @POST("/api/v1/users/profile/limitation/toggle")
    fun toggleWhiteList(@Body state: WhiteListState): Call<BaseResponse<WhiteListState>>

    @PUT("/api/v1/users/profile/limitation/black")
    fun updateBlackListLimitation(@Body request: UpdateLimitationRequest): Call<BaseResponse<MessageResponse>>

    /**
     * Both import aliases above name the same ContractResponse class, so the voyage and time name
     * lists parse into one shape.
     */
    @GET("/api/v1/contracts/voyage/names")
    fun getVoyageContractNames(): Call<BaseResponse<List<VoyageContractResponse>>>

    @GET("/api/v1/contracts/time/names")
    fun getTimeContractNames(): Call<BaseResponse<List<TimeContractResponse>>>

    /**
     * This reply is parsed straight into OriginalMailResponse with no BaseResponse wrapper, unlike
     * most calls here. The id is percent-encoded into its path segment, so a "/" inside it becomes
     * %2F instead of adding a segment.
     */
    @GET("/api/v1/requests/fetchOriginalMail/vessel/{channel_id}")
    fun fetchOriginalMailVessel(@Path("channel_id") channelId: String): Call<OriginalMailResponse>

    /**
     * Form-encoded: a null name is left out of the body, and the two Booleans are always sent as
     * text ("true"/"false") through the string converter or toString(). So the form never ends up
     * empty, even when name is null.
     */
    @FormUrlEncoded
    @POST("/api/v1/ports/find")
    fun findPorts(
        @Field("name") name: String?,
        @Field("withAreas") withAreas: Boolean,
        @Field("withWWR") withWwr: Boolean,
    ): Call<BaseResponse<ArrayList<PortResponse>>>

    @GET("/api/v1/requests/fetchOriginalMail/cargo/{cargo_id}")
    fun fetchOriginalMailCargo(@Path("cargo_id") cargoId: String): Call<OriginalMailResponse>

    /**
     * Either field may be null and is then omitted. With both null, the form body is sent with no
     * fields at all.
     */
    @FormUrlEncoded
    @POST("/api/v1/cities/find")
    fun findCities(
        @Field("city") city: String?,
        @Field("country") country: String?,
    ): Call<BaseResponse<List<CityResponse>>>

    @PUT("/api/v1/users/profile")
    fun updateProfile(@Body request: UpdateProfileRequest): Call<BaseResponse<MessageResponse>>

    /**
     * Both passwords go in the form body, not the URL. Form encoding escapes characters such as
     * "&" and "=" so a password containing them stays one value.
     */
    @POST("/api/v1/users/password")
    @FormUrlEncoded
    fun changePassword(
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * PUT needs a body and none is declared, so Retrofit sends an empty one. The same holds for
     * every body-less PUT and POST below.
     */
    @PUT("/api/v1/users/acceptGDPR")
    fun acceptGdpr(): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/contracts/time")
    fun getTimeContracts(): Call<BaseResponse<List<TCContractListItem>>>

    @GET("/api/v1/contracts/voyage")
    fun getVoyageContracts(): Call<BaseResponse<List<ContractLite>>>

    /**
     * Time and voyage contract details parse into different models (TimeCharterContract vs
     * Contract) even though their paths differ only in one segment.
     */
    @GET("/api/v1/contracts/time/{contract_id}")
    fun getTimeContract(
        @Path("contract_id") contractId: String,
    ): Call<BaseResponse<TimeCharterContract>>

    @GET("/api/v1/contracts/voyage/{contract_id}")
    fun getVoyageContract(@Path("contract_id") contractId: String): Call<BaseResponse<Contract>>


    /**
     * The cancel, fix, reject and reopen calls for both contract kinds share one pattern: a PUT to
     * a sub-path of the contract id with an empty body. Only the extend calls carry a body.
     */
    @PUT("/api/v1/contracts/time/{contractId}/cancel")
    fun cancelTimeContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/contracts/time/{contractId}/fix")
    fun fixTimeContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/contracts/time/{contractId}/reject")
    fun rejectTimeContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * Voyage and time extensions send the same ExtendTimeForContract body type. The path decides
     * which contract kind is extended.
     */
    @PUT("/api/v1/contracts/voyage/{contractId}/extend")
    fun extendVoyageContract(
        @Path("contractId") contractId: String,
        @Body request: ExtendTimeForContract,
    ): Call<BaseResponse<MessageResponse>>


    @PUT("/api/v1/contracts/voyage/{contractId}/cancel")
    fun cancelVoyageContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/contracts/time/{contractId}/extend")
    fun extendTimeContract(
        @Path("contractId") contractId: String,
        @Body request: ExtendTimeForContract,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/contracts/voyage/{contractId}/fix")
    fun fixVoyageContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>


    @PUT("/api/v1/contracts/voyage/{contractId}/reject")
    fun rejectVoyageContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>


    @PUT("/api/v1/contracts/time/{contractId}/reopen")
    fun reopenTimeContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/contracts/voyage/{contractId}/reopen")
    fun reopenVoyageContract(
        @Path("contractId") contractId: String,
    ): Call<BaseResponse<MessageResponse>>


    /**
     * The email goes in the query string, and Retrofit percent-encodes reserved characters such as
     * "&" so the address stays a single parameter.
     */
    @GET("/api/v1/users/byEmail")
    fun getUserByEmail(
        @Query("email") email: String,
    ): Call<BaseResponse<UserResponse>>

    /**
     * The whole relative URL, query string included, comes from the caller. The value is used as
     * given and resolved against the base URL, so "/" and "?" in it keep their URL meaning. The caller
     * must escape any reserved characters inside individual values before passing the string.
     */
    @GET
    fun getTermDetails(@Url request: String): Call<BaseResponse<TermDetailsNewResponse>>

    /**
     * ActionBlobResponse is parsed bare, not inside BaseResponse, and the key fills a single
     * encoded path segment.
     */
    @GET("/api/v1/actionBlobs/{key}")
    fun getActionBlob(
        @Path("key") key: String,
    ): Call<ActionBlobResponse>

    @GET("/api/v1/terms/voyage")
    fun getVoyageTerms(): Call<BaseResponse<List<VoyageTermResponse>>>


    @GET("/api/v1/terms/time")
    fun getTimeTerms(): Call<BaseResponse<List<TimeTermResponse>>>

    /**
     * Retrofit treats a "content-type" header, matched case-insensitively, as the body's media
     * type, replacing the one the converter set. A value it cannot parse as a media type makes the
     * call throw IllegalArgumentException before anything is sent. The path starts at the host
     * root, outside /api/v1.
     */
    @POST("/graphql")
    fun queryGraphql(
        @Header("content-type") contentType: String,
        @Body request: GraphqlRequest,
    ): Call<GraphqlResponse>

    @GET("/api/v1/bids/{bid_id}")
    fun getBid(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<BidsResponse>>

    /**
     * The created bill's identifier comes back in MessageWithIdResponse, which later calls that
     * take a bill id need.
     */
    @POST("/api/v1/bl")
    fun createBillOfLading(@Body request: CreateBillOfLadingRequest): Call<BaseResponse<MessageWithIdResponse>>

    /**
     * A null sort or query is omitted from the URL. A non-null sort object becomes text through
     * the Retrofit instance's string converter, or toString() when none matches, and that text is
     * exactly what the server sees. page is always present.
     */
    @GET("/api/v1/bl")
    fun getBillsOfLading(
        @Query("page") page: Int,
        @Query("sort") sort: SortRequest?,
        @Query("query") query: String?,
    ): Call<BasePaginationResponse<List<BillOfLadingListItem>>>

    @GET("/api/v1/bl/{id}")
    fun getBillOfLading(@Path("id") id: String): Call<BaseResponse<BillOfLadingDetails>>

    /**
     * The version travels as a form field in decimal text, so version 3 gives the body
     * "version=3". approveParticipants below has the same shape.
     */
    @FormUrlEncoded
    @PUT("/api/v1/bl/{id}/issue")
    fun issueBillOfLading(
        @Path("id") id: String,
        @Field("version") version: Int,
    ): Call<BaseResponse<MessageResponse>>

    @FormUrlEncoded
    @PUT("/api/v1/bl/{id}/approveParticipants")
    fun approveParticipants(
        @Path("id") id: String,
        @Field("version") version: Int,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * The participant operations (role decision, entrust, add, disband) and the field sign and
     * change calls are all PUTs to a sub-path of the same bill id. Each one carries its own JSON
     * request type.
     */
    @PUT("/api/v1/bl/{id}/processRoleDecision")
    fun processRoleDecision(
        @Path("id") id: String,
        @Body request: AcceptOrRejectRoleRequest,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/bl/{id}/setEntrust")
    fun entrustParticipant(
        @Path("id") id: String,
        @Body request: EntrustParticipantRequest,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/bl/{id}/addParticipant")
    fun addParticipant(
        @Path("id") id: String,
        @Body request: AddNewParticipantRequest,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/bl/{id}/disbandParticipant")
    fun disbandParticipant(
        @Path("id") id: String,
        @Body request: DisbandParticipantRequest,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/bl/{id}/sign")
    fun signBillOfLadingField(
        @Path("id") id: String,
        @Body request: SignFieldRequest,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/bl/{id}/changeField")
    fun changeBillOfLadingField(
        @Path("id") id: String,
        @Body request: ChangeFieldRequest,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * Both resend calls use POST, not PUT like the other bill-of-lading actions, each with its own
     * request type.
     */
    @POST("/api/v1/bl/{id}/resendInviteNotification")
    fun resendInviteNotification(
        @Path("id") id: String,
        @Body request: ResendInviteNotificationRequest,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/bl/{id}/resendApproveRequest")
    fun resendApprovalNotification(
        @Path("id") id: String,
        @Body request: ResendApprovalNotificationRequest,
    ): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/subscribe/packages")
    fun getSubscribePackages(): Call<BaseResponse<SubscribePricesResponse>>

    @POST("/api/v1/subscribe?mobileFlow")
    fun createSubscription(@Body request: SubscribeRequest): Call<BaseResponse<SubscribeChangeResponse>>

    @GET("/api/v1/subscribe")
    fun getSubscription(): Call<BaseResponse<SubscribeResponse>>

    /**
     * This takes the same SubscribeRequest body and returns the same SubscribeChangeResponse as
     * createSubscription. It differs only by the /change path, which keeps the fixed mobileFlow
     * key.
     */
    @POST("/api/v1/subscribe/change?mobileFlow")
    fun changeSubscription(@Body request: SubscribeRequest): Call<BaseResponse<SubscribeChangeResponse>>

    @GET("/api/v1/monitor/cargo/{cargo_request_id}")
    fun getMonitorCargoDetails(
        @Path("cargo_request_id") cargoRequestId: String,
    ): Call<BaseResponse<MonitorCargoDetailsResponse>>

    @GET("/api/v1/monitor/vessel/{request_id}")
    fun getMonitorVessel(
        @Path("request_id") requestId: String,
    ): Call<BaseResponse<VesselResponse>>

    /**
     * VesselLocation is parsed bare. The IMO is passed as a String and placed in the path
     * unchanged apart from percent-encoding.
     */
    @GET("/api/v1/vessels/location/{imo}")
    fun getVesselLocation(
        @Path("imo") imo: String,
    ): Call<VesselLocation>

    /**
     * withOnRoute is a non-null Boolean, so it always appears as true or false. With page=2 and
     * true, the query is "?page=2&withOnRoute=true".
     */
    @GET("/api/v1/deck/cargo/{cargo_request_id}/relevant")
    fun getRelevantVessels(
        @Path("cargo_request_id") cargoRequestId: String,
        @Query("page") page: Int,
        @Query("withOnRoute") withOnRoute: Boolean,
    ): Call<BasePaginationResponse<List<VesselResponse>>>

    /**
     * This mirrors getRelevantVessels from the vessel side. It takes only a page and returns
     * CargoResponse items in the pagination wrapper.
     */
    @GET("/api/v1/deck/vessel/{vessel_request_id}/relevant")
    fun getRelevantCargos(
        @Path("vessel_request_id") vesselRequestId: String,
        @Query("page") page: Int,
    ): Call<BasePaginationResponse<List<CargoResponse>>>

    @FormUrlEncoded
    @POST("/api/v1/auth/validate")
    fun validateEmail(
        @Field("email") email: String,
    ): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/auth/confirm-email")
    fun confirmEmail(): Call<BaseResponse<MessageResponse>>

    /**
     * The credentials are sent as form fields. The reply parses into the same
     * AuthorizationResponse as signUp, which sends a JSON body instead of a form.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth/sign_in")
    fun signIn(
        @Field("email") email: String,
        @Field("password") password: String,
    ): Call<BaseResponse<AuthorizationResponse>>

    /**
     * query is non-null and therefore always sent, even as an empty string. onlyWithOwner is
     * always sent as true or false.
     */
    @FormUrlEncoded
    @POST("/api/v1/companies/find")
    fun findCompanies(
        @Field("query") query: String,
        @Field("onlyWithOwner") onlyWithOwner: Boolean,
    ): Call<BaseResponse<List<CompanyResponse>>>

    /**
     * Both ids are encoded separately into their own path segments. Approve and disapprove differ
     * only in the last segment.
     */
    @PUT("/api/v1/companies/{companyId}/members/{memberId}/approve")
    fun approveCompanyMember(
        @Path("companyId") companyId: String,
        @Path("memberId") memberId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/companies/{companyId}/members/{memberId}/disapprove")
    fun disapproveCompanyMember(
        @Path("companyId") companyId: String,
        @Path("memberId") memberId: String,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * BankAccountResponse doubles as the request body for create and update. Creation returns the
     * new account's id, which updateCompanyBankAccount and deleteCompanyAccount then need as
     * accountId.
     */
    @POST("/api/v1/companies/{companyId}/account")
    fun createCompanyBankAccount(
        @Path("companyId") companyId: String,
        @Body account: BankAccountResponse,
    ): Call<BaseResponse<MessageWithIdResponse>>

    @PUT("/api/v1/companies/{companyId}/account/{accountId}")
    fun updateCompanyBankAccount(
        @Path("companyId") companyId: String,
        @Path("accountId") accountId: String,
        @Body account: BankAccountResponse,
    ): Call<BaseResponse<MessageResponse>>

    @DELETE("/api/v1/companies/{companyId}/account/{accountId}")
    fun deleteCompanyAccount(
        @Path("companyId") companyId: String,
        @Path("accountId") accountId: String,
    ): Call<BaseResponse<MessageResponse>>

    @FormUrlEncoded
    @POST("/api/v1/auth/forgot-password")
    fun requestPasswordReset(
        @Field("email") email: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/auth/sign_up")
    fun signUp(
        @Body request: AuthorizationRequest,
    ): Call<BaseResponse<AuthorizationResponse>>

    @GET("/api/v1/countries")
    fun getCountries(): Call<BaseResponse<List<CountryResponse>>>

    @GET("/api/v1/sectors")
    fun getSectors(): Call<BaseResponse<List<SectorResponse>>>

    @GET("/api/v1/organization")
    fun getOrganizations(): Call<BaseResponse<List<OrganizationResponse>>>

    /**
     * Query parameters follow declaration order, and a null query is skipped. page=2, limit=20,
     * query=null gives "/api/v1/ports?page=2&limit=20".
     */
    @GET("/api/v1/ports")
    fun getPorts(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("query") query: String?,
    ): Call<BasePaginationResponse<List<PortResponse>>>


    @GET("/api/v1/ports/public/{port_id}")
    fun getPublicPortDetails(@Path("port_id") portId: String): Call<BaseResponse<PortDetailsResponse>>

    /**
     * Update (PUT) and create (POST) share one path. Both return SettingsResponse but take
     * different request types.
     */
    @PUT("/api/v1/users/terms")
    fun updateTermsSet(@Body request: UpdateTermsSetRequest): Call<BaseResponse<SettingsResponse>>


    @POST("/api/v1/users/terms")
    fun createTermsSet(@Body request: CreateTermsSetRequest): Call<BaseResponse<SettingsResponse>>

    /**
     * onlyNames is always sent. A null type is omitted from the query entirely.
     */
    @GET("/api/v1/ports/my/area")
    fun getMyAreas(
        @Query("onlyNames") onlyNames: Boolean,
        @Query("type") type: String?,
    ): Call<BaseResponse<List<SimpleReference>>>

    @GET("/api/v1/ports/my/area/{area_id}")
    fun getPortArea(
        @Path("area_id") areaId: String,
    ): Call<BaseResponse<AreaDetails>>

    /**
     * The device token and user id are both non-null form fields, so both are always in the body.
     */
    @POST("/api/v1/userDevice/addDeviceToken")
    @FormUrlEncoded
    fun addDeviceToken(
        @Field("deviceToken") deviceToken: String,
        @Field("userId") userId: String,
    ): Call<BaseResponse<MessageResponse>>

    @DELETE("/api/v1/requests/cargo/{cargo_id}")
    fun deleteCargoRequest(
        @Path("cargo_id") cargoId: String,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * The sort and filters objects are sent as single form fields, each turned into text by the
     * string converter or toString(). Offers and requests take identical parameters and the same
     * TCOfferListItem list type, and differ only by path.
     */
    @FormUrlEncoded
    @POST("/api/v1/timecharts/offers")
    fun getTimeCharterOffers(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("sort") sort: TimeChartersListSortRequest,
        @Field("filters") filters: TimeChartersListFilterRequest,
    ): Call<BasePaginationResponse<List<TCOfferListItem>>>

    @FormUrlEncoded
    @POST("/api/v1/timecharts/requests")
    fun getTimeCharterRequests(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("sort") sort: TimeChartersListSortRequest,
        @Field("filters") filters: TimeChartersListFilterRequest,
    ): Call<BasePaginationResponse<List<TCOfferListItem>>>

    /**
     * The whole query string is fixed in the path, so the caller cannot change the category,
     * fields or page size. The reply is a bare JSON list, not a BaseResponse.
     */
    @GET("/api/v1/wp-json/wp/v2/posts?categories=2&_fields=id,excerpt,title,content,date_gmt&_embed&per_page=1")
    fun getNewsPosts(): Call<List<NewsWordPressModel>>

    @POST("api/v1/rating/vessel")
    fun createRating(
        @Body request: RatingRequest,
    ): Call<BaseResponse<Rating>>

    @GET("/api/v1/rating/vessel/{vessel_id}")
    fun getVesselRatingAddition(
        @Path("vessel_id") vesselId: String,
    ): Call<BaseResponse<RatingAddition>>

    @POST("api/v1/comments")
    fun createComment(
        @Body request: CommentRequest,
    ): Call<BaseResponse<CommentSent>>

    /**
     * All six parameters are non-null, so each request carries all of them. sorted is passed
     * through as the given Int.
     */
    @GET("/api/v1/comments")
    fun getComments(
        @Query("entityId") entityId: String,
        @Query("entityType") entityType: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sorted") sorted: Int,
        @Query("isPrivate") isPrivate: Boolean,
    ): Call<BaseResponse<Comments>>

    /**
     * Vessel search posts a QueryRequest body, while findVesselsContextual sends its text as a GET
     * query parameter and returns a different result type.
     */
    @POST("/api/v1/vessels/find")
    fun findVessels(
        @Body request: QueryRequest,
    ): Call<BaseResponse<List<VesselSmallResponse>>>

    @GET("/api/v1/vessels/findContextual")
    fun findVesselsContextual(@Query("query") query: String): Call<BaseResponse<List<FoundShip>>>

    /**
     * This hits the same claim endpoint as claimVessel. The only difference is the missing leading
     * slash, so the two send identical requests only when the base URL path is "/".
     */
    @POST("api/v1/vessels/{vessel_id}/claim")
    fun claimVesselAlternate(
        @Path("vessel_id") vesselId: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/vessels/{vessel_id}/claim")
    fun claimVessel(
        @Path("vessel_id") vesselId: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/vessels/fleet")
    fun getFleet(@Body request: VesselsRequest): Call<BaseResponse<List<MyVessel>>>

    @POST("/api/v1/vessels/fleet")
    fun getFleetList(): Call<BaseResponse<List<MyVessel>>>

    /**
     * createVessel and updateVessel send the same NewVesselRequest body type; only updateVessel
     * names the vessel in the path.
     */
    @POST("api/v1/vessels")
    fun createVessel(@Body request: NewVesselRequest): Call<BaseResponse<MessageResponse>>

    /**
     * getVesselFullDetailsDeck issues this same GET and parses the reply into
     * VesselFullDetailsDeck instead. The caller picks the model by the fields it needs.
     */
    @GET("/api/v1/deck/vessel/{vessel_id}")
    fun getVesselDetailsWithChannels(
        @Path("vessel_id") vesselId: String,
    ): Call<BaseResponse<VesselDetailsWithChannels>>

    @PUT("api/v1/vessels/{vessel_id}")
    fun updateVessel(@Body request: NewVesselRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    /**
     * In these vessel PUTs the body comes first and the path id second. Argument order does not
     * change the URL, because Retrofit binds each argument by its annotation.
     */
    @PUT("api/v1/vessels/{vessel_id}/hireidea")
    fun updateHireIdea(@Body request: HireIdeaRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @PUT("api/v1/vessels/{vessel_id}/disponentOwner")
    fun updateDisponentOwner(@Body request: DisponentOwnerRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @PUT("api/v1/vessels/{vessel_id}/exclusions")
    fun updateVesselExclusions(@Body request: UpdateExclusionsRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @PUT("api/v1/vessels/{vessel_id}/additionalDescription")
    fun updateAdditionalDescription(@Body request: AdditionalDescriptionRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @PUT("api/v1/vessels/{vessel_id}/attachments")
    fun updateVesselAttachments(@Body request: AttachmentsRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @PUT("api/v1/vessels/{vessel_id}/speedConsumptions")
    fun updateSpeedConsumptions(@Body request: SpeedConsumptionRequest, @Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    @GET("/api/v1/deck/vessel/{vessel_id}")
    fun getVesselFullDetailsDeck(@Path("vessel_id") vesselId: String):
            Call<BaseResponse<VesselFullDetailsDeck>>

    /**
     * This posts a NewCargoRequest to the cargo2 path, while deleteCargoRequest and
     * updateCargoAccountName address single cargo requests under /requests/cargo/{id}.
     */
    @POST("/api/v1/requests/cargo2")
    fun createCargoRequest(@Body request: NewCargoRequest): Call<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("/api/v1/cargo/find")
    fun findCargos(@Field("name") name: String): Call<BaseResponse<List<Cargo>>>

    @GET("/api/v1/cargo/types")
    fun getCargoTypes(): Call<BaseResponse<List<CargoTypeResponse>>>

    @PUT("/api/v1/requests/cargo/{cargo_id}/account")
    fun updateCargoAccountName(
        @Path("cargo_id") cargoId: String,
        @Body request: SaveCargoAccountNameRequest,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/requests/vessel")
    fun createVesselOpenPositionRequest(@Body request: NewVesselOpenPositionRequest): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/requests/freight/{cargoRequestId}")
    fun createFreightRequest(
        @Path("cargoRequestId") cargoRequestId: String,
        @Body request: FreightRequest,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/bids/offer/{cargoRequestId}")
    fun createOffer(@Path("cargoRequestId") cargoRequestId: String, @Body request: OfferRequest):
            Call<BaseResponse<MessageResponse>>

    /**
     * The POST here shares its path with getBid's GET, so the HTTP method alone decides between
     * reading a bid and countering it.
     */
    @POST("/api/v1/bids/{bid_id}")
    fun counterBid(
        @Path("bid_id") bidId: String,
        @Body request: CounterOfferRequest,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * These paged list calls send sort and filters as stringified form fields. Vessel lists share
     * VesselFilterRequest and cargo lists share CargoFilterRequest. The deck lists return
     * MonitorBaseResponse, while the "my" lists return BasePaginationResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/requests/my/vessels")
    fun getMyVesselRequests(
        @Field("page") page: Int,
        @Field("sort") sort: MyVesselRequestsSortRequest,
        @Field("filters") filters: VesselFilterRequest,
    ): Call<BasePaginationResponse<List<MyVesselFreightRequest>>>

    @FormUrlEncoded
    @POST("/api/v1/requests/my/cargo")
    fun getMyCargoRequests(
        @Field("page") page: Int,
        @Field("sort") sort: MyCargoSortRequest,
        @Field("filters") filters: CargoFilterRequest,
    ): Call<BasePaginationResponse<List<MyCargoResponse>>>

    @FormUrlEncoded
    @POST("/api/v1/deck/vessel")
    fun getDeckVessels(
        @Field("page") page: Int,
        @Field("sort") sort: MainDeckSortRequest,
        @Field("filters") filters: VesselFilterRequest,
    ): Call<MonitorBaseResponse<List<VesselResponse>>>

    @FormUrlEncoded
    @POST("/api/v1/deck/cargo")
    fun getDeckCargos(
        @Field("page") page: Int,
        @Field("sort") sort: MainDeckSortRequest,
        @Field("filters") filters: CargoFilterRequest,
    ): Call<MonitorBaseResponse<List<CargoResponse>>>

    @GET("/api/v1/vessels/position/{vessel_id}")
    fun getVesselPositions(
        @Path("vessel_id") vesselId: String,
    ): Call<BaseResponse<List<VesselPosition>>>

    /**
     * Delete and update use the same two-segment path and are told apart only by HTTP method. Both
     * ids are encoded separately.
     */
    @DELETE("/api/v1/vessels/position/{vessel_id}/{channel_id}")
    fun deleteVesselPosition(
        @Path("vessel_id") vesselId: String,
        @Path("channel_id") channelId: String,
    ): Call<BaseResponse<MessageResponse>>

    @PUT("/api/v1/vessels/position/{vessel_id}/{channel_id}")
    fun updateVesselOpenPosition(
        @Path("vessel_id") vesselId: String,
        @Path("channel_id") channelId: String,
        @Body request: VesselOpenPositionRequest,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * The argument named channelId fills the {position_id} segment under the v2 prefix.
     */
    @POST("/api/v2/vessels/positions/{position_id}/setStatus")
    fun setVesselPositionStatus(
        @Path("position_id") channelId: String,
        @Body request: SetChannelStatusRequest,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * Here channelId fills {vessel_id}, and the path has no leading slash, so it appends to the
     * base URL's path.
     */
    @POST("api/v2/vessels/{vessel_id}/setGroups")
    fun setVesselGroups(
        @Body request: SetVesselGroupsRequest,
        @Path("vessel_id") channelId: String,
    ): Call<BaseResponse<MessageResponse>>

    @DELETE("/api/v1/vessels/fleet/{vessel_id}")
    fun removeVesselFromFleet(@Path("vessel_id") vesselId: String): Call<BaseResponse<MessageResponse>>

    /**
     * Both values become path segments: vesselId "abc" with lastDocVersion 12 gives
     * "/api/v1/vessel-changes/abc/set-as-seen/12".
     */
    @POST("/api/v1/vessel-changes/{vessel_id}/set-as-seen/{lastDocVersion}")
    fun markVesselChangeSeen(
        @Path("vessel_id") vesselId: String,
        @Path("lastDocVersion") lastDocVersion: Int,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * A created port comes back as the same PortDetailsResponse model that getPublicPortDetails
     * returns.
     */
    @POST("api/v1/ports")
    fun createPort(@Body request: AddPortRequest): Call<BaseResponse<PortDetailsResponse>>

    /**
     * The trailing slash is kept as written, so the request path ends in "/account/". The invoice
     * and plan paths below do the same.
     */
    @GET("/api/v1/subscribe/account/")
    fun getSubscriptionAccount(): Call<BaseResponse<SubscribeAccount>>

    @GET("/api/v1/subscribe/invoices/")
    fun getSubscribeInvoices(): Call<BaseResponse<List<SubscribeInvoice>>>

    @POST("/api/v1/invoices/")
    fun createInvoice(
        @Body request: CreateInvoiceRequest,
    ): Call<BaseResponse<InvoiceResponse>>

    @GET("/api/v1/subscribe/plans/")
    fun getSubscriptionPlans(): Call<BaseResponse<SubscribePlansResponse>>

    @GET("/api/v1/notification")
    fun getNotifications(): Call<BaseResponse<NotificationData>>

    /**
     * This is a v2 endpoint keyed by IMO as a String, unlike the v1 position calls, which are
     * keyed by vessel id.
     */
    @GET("/api/v2/vessels/{imo}/recent-ports")
    fun getRecentPorts(
        @Path("imo") imo: String,
    ): Call<BaseResponse<List<RecentPort>>>

    @GET("/api/v1/terms/entities")
    fun getTermsEntities(): Call<BaseResponse<TermsEntities>>

    @POST("/api/v1/requests/cargo/{cargo_id}/freight-idea")
    fun createFreightIdea(@Path("cargo_id") cargoId: String, @Body request: FreightIdeaRequest):
            Call<BaseResponse<MessageResponse>>

    /**
     * Each stored template wraps one DeckCargoFilter. Its id is the value that the update and
     * delete calls below expect.
     */
    @GET("/api/v1/preferences/byType/deckCargoFilter")
    fun getDeckCargoFilter():
            Call<BaseResponse<ArrayList<PreferencesTemplate<DeckCargoFilter>>>>

    /**
     * The cargo and vessel filter updates share one path template, so nothing in the URL tells
     * them apart; only the body type differs.
     */
    @PUT(" /api/v1/preferences/{id}")
    fun updateDeckCargoFilter(
        @Path("id") id: String,
        @Body request: DeckCargoFilter,
    ): Call<BaseResponse<PreferencesTemplate<DeckCargoFilter>>>

    @POST(" /api/v1/preferences/deckCargoFilter/")
    fun saveDeckCargoFilter(
        @Body request: DeckCargoFilter,
    ): Call<BaseResponse<PreferencesTemplate<DeckCargoFilter>>>

    /**
     * The reply reuses the template wrapper type, parsed the same way as an update reply.
     */
    @DELETE(" /api/v1/preferences/{id}")
    fun deleteDeckCargoFilter(
        @Path("id") id: String,
    ): Call<BaseResponse<PreferencesTemplate<DeckCargoFilter>>>

    @GET("/api/v1/preferences/byType/deckVesselFilter")
    fun getDeckVesselFilter():
            Call<BaseResponse<ArrayList<PreferencesTemplate<DeckVesselFilter>>>>

    @PUT(" /api/v1/preferences/{id}")
    fun updateDeckVesselFilter(
        @Path("id") id: String,
        @Body request: DeckVesselFilter,
    ): Call<BaseResponse<PreferencesTemplate<DeckVesselFilter>>>

    @POST(" /api/v1/preferences/deckVesselFilter/")
    fun saveDeckVesselFilter(
        @Body request: DeckVesselFilter,
    ): Call<BaseResponse<PreferencesTemplate<DeckVesselFilter>>>

    @POST("api/v1/preferences/selectedVessels")
    fun saveSelectedVessels(
        @Body request: SelectedVesselRequest,
    ): Call<BaseResponse<MessageResponse>>

    @Multipart
    @POST("/api/v1/file/upload")
    fun uploadFile(
        @Part("type") type: RequestBody,
        @Part file: MultipartBody.Part,
    ): Call<BaseResponse<RemoteFile>>

    /**
     * The reply stays a raw OkHttp ResponseBody with no conversion. The caller must read and close
     * it so the connection is released.
     */
    @FormUrlEncoded
    @POST("/api/v1/subscribe/upc/start")
    fun startUpcSubscription(@Field("package") packageName: String):
            Call<ResponseBody>

    /**
     * This also returns a raw ResponseBody that the caller has to close. api_version is always
     * sent as the given string.
     */
    @GET("/api/v1/subscribe/tempAccessKey")
    fun getTempAccessKey(@Query("api_version") apiVersion: String):
            Call<ResponseBody>

    /**
     * With Call<Unit>, Retrofit's built-in Unit converter discards any reply body. The POST itself
     * goes out with an empty body.
     */
    @POST("/api/v1/subscribe/cancel")
    fun cancelSubscription(): Call<Unit>

    @POST("/api/v1/subscribe/paymentMethod/default")
    fun setDefaultPaymentMethod(@Body request: SetPaymentMethodRequest):
            Call<BaseResponse<Unit>>

    @POST("/api/v1/subscribe/unsubscribe-survey")
    fun submitUnsubscribeSurvey(@Body request: UnsubscribeSurveyRequest):
            Call<Unit>

    @POST("/api/v1/subscribe/free?withCore")
    fun createFreeSubscription(): Call<BaseResponse<Void>>

    @GET("/api/v1/timecharts/{bid_id}")
    fun getTimeCharterOffer(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<OfferResponse>>

    /**
     * The counteroffer body is the first argument and the path id the second; Retrofit binds each
     * by its annotation, not by position.
     */
    @POST("/api/v1/timecharts/counter/{object_id}")
    fun createCounteroffer(
        @Body counteroffer: TimeCharterCounteroffer,
        @Path("object_id") objectId: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/timecharts")
    fun createTimeCharterRequest(
        @Body request: TimeCharterRequest,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * The time-charter fix and reject calls put the action before the id, whereas the bid fix and
     * reject calls below put it after.
     */
    @POST("/api/v1/timecharts/fix/{bid_id}")
    fun fixTimeCharter(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/timecharts/reject/{bid_id}")
    fun rejectTimeCharter(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<MessageResponse>>

    /**
     * fixBid and rejectBid are POSTs with empty bodies, differing only in the final segment after
     * the bid id.
     */
    @POST("/api/v1/bids/{bid_id}/fix")
    fun fixBid(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<MessageResponse>>

    @POST("/api/v1/bids/{bid_id}/reject")
    fun rejectBid(
        @Path("bid_id") bidId: String,
    ): Call<BaseResponse<MessageResponse>>

}
