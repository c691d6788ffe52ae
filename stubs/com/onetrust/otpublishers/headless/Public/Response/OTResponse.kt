// Stand-in for the consent SDK's answer to its start (not served by any registry).
package com.onetrust.otpublishers.headless.Public.Response

class OTResponse(val responseData: String?, val responseMessage: String?)
