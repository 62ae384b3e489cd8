/*
 * Serves a company's bank account and member requests by passing them to BribeVanApi and returning
 * each reply as a Resource. Callers suspend rather than block while the request runs on the IO
 * dispatcher. Only the client and the dispatcher are stored, so calls need no particular order.
 */
package com.bribevan.data.repositories

import app.common.toResultData
import app.data.Resource
import app.repository.BankAccountApi
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each method forwards its ids unchanged to one API call and converts the reply
 * with toResultData on the IO dispatcher.
 */
class CompaniesRepository(
    private val iRequests: BribeVanApi) : BankAccountApi {

    /**
     * Kept in one field so every method switches to the same dispatcher. withContext resumes the
     * caller in its own context once the converted result is ready.
     */
    private val scope = Dispatchers.IO

    /**
     * The only method whose reply type carries an id alongside the message.
     */
    override suspend fun addBankAccount(companyId: String, bankAccount: BankAccountResponse): Resource<MessageWithIdResponse> {
        return withContext(scope) {
            iRequests.createCompanyBankAccount(companyId, bankAccount).toResultData()
        }
    }

    /**
     * accountId goes to the API as the second argument, between companyId and the request body.
     */
    override suspend fun updateBankAccount(companyId: String, accountId: String, bankAccount: BankAccountResponse): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.updateCompanyBankAccount(companyId, accountId, bankAccount).toResultData()
        }
    }

    override suspend fun deleteBankAccount(companyId: String, memberId: String): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.disapproveCompanyMember(companyId, memberId).toResultData()
        }
    }

    override suspend fun activateBankAccount(companyId: String, memberId: String): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.approveCompanyMember(companyId, memberId).toResultData()
        }
    }

    override suspend fun deactivateBankAccount(companyId: String, accountId: String): Resource<MessageResponse> {
        return withContext(scope) {
            iRequests.deleteCompanyAccount(companyId, accountId).toResultData()
        }
    }
}
