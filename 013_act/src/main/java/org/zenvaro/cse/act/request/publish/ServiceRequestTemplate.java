/*
 * Reads a parsed request Metaset into public fields. MaxServiceNumber is taken from the first
 * attribute only when that attribute is named so; otherwise it stays at 20. The child elements are
 * then scanned. BusinessInfo supplies the text, plus lowestReputation when that is its first
 * attribute. Each "operation" element is wrapped in a RequestOperation, so the last one wins. Any
 * failure in this scan is rethrown to the caller.
 */
package org.zenvaro.cse.act.request.publish;

import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

/*  将用户请求的MS对象解析为请求模板
*    */
public class ServiceRequestTemplate {

	// attributions
	public int MaxServiceNumber = 20; // 默认设置为20

	// 业务的自然语言描述
	public String BusinessInfo = "";
	public String lowestReputation = "0";

	// operation
	public RequestOperation operation;

	public ServiceRequestTemplate(Metaset SRT) throws Exception {

		// ///////attribution MaxServiceNumber
		try {
			// A missing or non-numeric first attribute throws inside this try, and the default of
			// 20 is kept.
			if (((Attribute) SRT.attributes().get(0)).getName().equals("MaxServiceNumber")) {
				this.MaxServiceNumber = Integer.parseInt(((Attribute) SRT.attributes().get(0)).getValue());
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		int i, j;

		try {
			for (i = SRT.elements().size(), j = 0; j < i; j++) {
				// An element with no name aborts the scan with an exception, and that exception
				// reaches the caller.
				if (((Metaset) (SRT.elements().get(j))).getName() == null)
					throw new Exception();
				else if (((Metaset) (SRT.elements().get(j))).getName().equals("BusinessInfo")) {
					BusinessInfo = ((Metaset) (SRT.elements().get(j))).getText();
					if (((Metaset) (SRT.elements().get(j))).attributes().size() > 0) {
						if (((Attribute) (((Metaset) (SRT.elements().get(j))).attributes().get(0))).getQName().toString().equals("lowestReputation"))
							lowestReputation = ((Attribute) (((Metaset) (SRT.elements().get(j))).attributes().get(0))).getValue();
					}
				}

				else if (((Metaset) (SRT.elements().get(j))).getName().equals("operation")) {
					
					Metaset MS_op = (Metaset) (SRT.elements().get(j));
					operation = new RequestOperation(MS_op);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * operation must be non-null here, because the call goes straight to it.
	 */
	public void clean(){
		operation.clean();
	}
}
