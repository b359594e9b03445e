/*
 * Parses an invoice verification URL into an InvoiceInfo. decode takes the text after the last
 * '=', URL-decodes it and Base64-decodes it, then reads fixed-width fields from the bytes in one
 * forward pass, ending with a buyer id that is preceded by its length. The counters and the amount
 * are read little-endian through small wrapper buffers, while the timestamp is read big-endian
 * straight from the main buffer. InvoiceInfo only holds the parsed values and derives a combined
 * number and a buyer tax id from them. main runs decode on a sample URL and prints the result.
 */
package rs.evvinor.finansije.gui.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.Base64;

public class VerificationURLDecoder {
	
	
	public static InvoiceInfo decode(String url) throws UnsupportedEncodingException {
		// If the URL has no '=', lastIndexOf returns -1, so the whole string is treated as the
		// encoded value.
		String value = url.substring(url.lastIndexOf("=") + 1);
		// Turns percent escapes such as %2B, %2F and %3D back into '+', '/' and '=' so the
		// standard Base64 decoder accepts the text.
		String urlDecoded = URLDecoder.decode(value, StandardCharsets.US_ASCII.toString());

		byte[] bytes = Base64.getDecoder().decode(urlDecoded);
		// A wrapped ByteBuffer starts big-endian, which is the order the later getLong for the
		// timestamp uses. Any get past the end of the data throws BufferUnderflowException.
		ByteBuffer buff = ByteBuffer.wrap(bytes);
		/* skip first byte */
		buff.position(1);

		/* requestedBy */
		byte[] tempBytes = new byte[8];
		buff.get(tempBytes);
		String requestedBy = new String(tempBytes, StandardCharsets.US_ASCII);

		/* signedBy */
		buff.get(tempBytes);
		// The same 8-byte array is reused, so signedBy comes from offsets 9 to 16, right after
		// requestedBy at offsets 1 to 8.
		String signedBy = new String(tempBytes, StandardCharsets.US_ASCII);
		
		/* total counter */
		tempBytes = new byte[4];
		buff.get(tempBytes);
		ByteBuffer tempBuff = ByteBuffer.wrap(tempBytes);
		tempBuff.order(ByteOrder.LITTLE_ENDIAN);
		tempBuff.position(0);
		// The counter is little-endian, so the bytes 0A 00 00 00 give 10.
		int totalCounter = tempBuff.getInt();
		
		/* transaction counter*/
		tempBytes = new byte[4];
		buff.get(tempBytes);
		tempBuff = ByteBuffer.wrap(tempBytes);
		tempBuff.order(ByteOrder.LITTLE_ENDIAN);
		tempBuff.position(0);
		int transactionTypeCounter = tempBuff.getInt();
		
		/* total amount */
		tempBytes = new byte[8];
		buff.get(tempBytes);
		tempBuff = ByteBuffer.wrap(tempBytes);
		tempBuff.order(ByteOrder.LITTLE_ENDIAN);
		tempBuff.position(0);
		long totalAmountLong = tempBuff.getLong();
		// The raw amount is in ten-thousandths and is cut to two decimals with HALF_UP: 4500000
		// gives 450.00, 12345 gives 1.23 and 12350 gives 1.24.
		BigDecimal totalAmount = new BigDecimal(totalAmountLong).divide(new BigDecimal("10000"), 2, RoundingMode.HALF_UP);
		
		/* timestamp */
		
		long timestamp = buff.getLong();
		// The eight big-endian bytes are taken as milliseconds since the epoch.
		Date date = new Date(timestamp);
		
		/* invoice type */
		int invoiceType = buff.get();
		
		/* transaction type */
		int transactionType = buff.get();
		
		/* buyer id length, buyer id value */
		
		int buyerIdLength = buff.get();
		// buff.get() returns a signed byte, so a length byte above 127 comes out negative.
		tempBytes = new byte[buyerIdLength];
		buff.get(tempBytes);
		// A length of zero gives null rather than an empty string. Any bytes after the buyer id
		// are ignored.
		String buyerId = tempBytes.length > 0 ? new String(tempBytes, StandardCharsets.US_ASCII) : null;

		
		return new InvoiceInfo(requestedBy, signedBy, totalCounter, transactionTypeCounter, totalAmount, date, invoiceType, transactionType, buyerId);
	}

	public static class InvoiceInfo {
		private String requestedBy;
		private String signedBy;
		private int totalCounter;
		private int transactionTypeCounter;
		private BigDecimal totalAmount;
		private Date date;
		private int invoiceType;
		private int transactionType;
		private String buyerId;
		
		public InvoiceInfo(String requestedBy, String signedBy, int totalCounter, int transactionTypeCounter, BigDecimal totalAmount, Date date, int invoiceType,
				int transactionType, String buyerId) {
			super();
			this.requestedBy = requestedBy;
			this.signedBy = signedBy;
			this.totalCounter = totalCounter;
			this.transactionTypeCounter = transactionTypeCounter;
			this.totalAmount = totalAmount;
			this.date = date;
			this.invoiceType = invoiceType;
			this.transactionType = transactionType;
			this.buyerId = buyerId;
		}
		public String getRequestedBy() {
			return requestedBy;
		}
		public String getSignedBy() {
			return signedBy;
		}
		public int getTotalCounter() {
			return totalCounter;
		}
		public int getTransactionTypeCounter() {
			return transactionTypeCounter;
		}
		public BigDecimal getTotalAmount() {
			return totalAmount;
		}
		public Date getDate() {
			return date;
		}
		public int getInvoiceType() {
			return invoiceType;
		}
		public int getTransactionType() {
			return transactionType;
		}
		public String getBuyerId() {
			return buyerId;
		}
		/**
		 * Joins the two 8-character ids and the total counter with dashes, for example
		 * "AAAAAAAA-BBBBBBBB-10".
		 */
		public String getSdcNumber() {
			return getRequestedBy() + "-" + getSignedBy() + "-" + getTotalCounter();
		}
		public String getBuyerTin() {
			// Returns the second colon-separated part, so "10:123456789" gives "123456789".
			// Without a colon, or with a null buyerId, the result is null.
			if (buyerId != null && buyerId.contains(":")) {
				return buyerId.split(":")[1];
			}
			return null;
		}

		@Override
		public String toString() {
			return "InvoiceInfo [requestedBy=" + requestedBy + ", signedBy=" + signedBy + ", totalCounter=" + totalCounter + ", transactionTypeCounter="
					+ transactionTypeCounter + ", totalAmount=" + totalAmount + ", date=" + date + ", invoiceType=" + invoiceType + ", transactionType="
					+ transactionType + ", buyerId=" + buyerId + "]";
		}
	}
	
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		System.out.println(decode("https://sandbox.suf.purs.gov.rs/v/?vl=A0tIWEZDWTY1S0hYRkNZNjUWAAAAEwAAANDdBgAAAAAAAAABkk3DOggAAABfcqLp7rC%2BslzvUIO7lfDb4gqQe9UNy7v8MbXzwewVDyOZcJp1asWK9S7N3JwK75KsqA1wdiyXjae5dVSYlHLt2u79EY4%2B0hOifP0CStpFRqcHSeA4zxQl7yMKISE5ezme1Lf7FsZDOyoDNUG1DBUNc6784W8qI45h1afYuD7ZB%2FU%2BKZ64hVx0u64pwqnVfZ6hQB%2BoHl7vzr25zJFwwMvX4uyh9AQ1u0rYf1RAo3jWMxdQsaUv9hCIKw5zmsnshJpBSdkCymOAuYJi%2BSdojpbaOY7ivf1%2BHC9zK6oTlkT4oSNEt6ZN9TAKGBJQ1rUdSM0AqjcpxnO2Nq%2FZt74xRaqIfVzIfmBLGJBo%2FAOW9cPgzx3ZbKzRT6XplLvMOVDeOeIKXfwhZykqKiKi3VkPQ0aXCF0sLTAP5avwkvGore94tNsx1ftGsPBVUPD%2FQJ1ulLFOVLSQksDeev6YQsEw%2FB9Fj%2Flg3bCH2zKGIXLz7TttA67GI8iHIiZtj7%2B1DoTficMdK8JEr6XZ5SBPh%2FOH3DaR2cvSPulMJSHWu%2F4Shw6492mxHdRIQfIrVQtc8JKRee%2B%2BHpncumLVHyVVOprprQb%2Bz9xLTgUOe0NTm7IlwOB5odE9fEQ6TPVNRMPPptyTeSg3t0E77D%2FGQQOZOdX%2F3HK1xmx8xEI5lxHXxMjjByyJO3KMe79vgWQSYOTNqVbRcI0%3D"));
	}
}
