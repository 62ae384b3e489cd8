/*
 * Exposes bank account fields, each of which may be null.
 */
package app.contracts

interface BankDetails {
    val accountNo: String?
    val bankAddress: String?
    val bankName: String?
    val beneficiaryName: String?
    val ibanNumber: String?
    val swiftCode: String?
}
