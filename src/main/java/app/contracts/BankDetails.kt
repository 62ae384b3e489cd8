package app.contracts

/**
 * Every detail is nullable, so callers must handle any of them being absent.
 */
interface BankDetails {
    fun getAccountNo(): String?
    fun getBankAddress(): String?
    fun getBankName(): String?
    fun getBeneficiaryName(): String?
    fun getIbanNumber(): String?
    fun getSwiftCode(): String?
}
