/*
 * Declares the bank-account operations for a company, each scoped by companyId and wrapped in
 * Resource. Update and add take a BankAccountResponse as the request.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse

interface BankAccountApi {
    suspend fun updateBankAccount(
        companyId: String,
        accountId: String,
        request: BankAccountResponse
    ): Resource<MessageResponse>

    suspend fun deleteBankAccount(
        companyId: String,
        accountId: String
    ): Resource<MessageResponse>

    /**
     * This is the only call here without an accountId, and it returns MessageWithIdResponse rather
     * than MessageResponse.
     */
    suspend fun addBankAccount(
        companyId: String,
        request: BankAccountResponse
    ): Resource<MessageWithIdResponse>

    /**
     * Activation and deactivation carry no payload, only the two ids.
     */
    suspend fun activateBankAccount(companyId: String, accountId: String): Resource<MessageResponse>
    suspend fun deactivateBankAccount(companyId: String, accountId: String): Resource<MessageResponse>
}
