import com.obroren.da.SessionInfo;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.fcip.GigEPortImpl;
import com.obroren.dm.fcip.refresh.GigETabGuiRefreshController;
import com.obroren.web.common.fabric.Slot;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;
import com.obroren.web.net.Request;

import java.net.URL;
import java.util.Iterator;

import javax.swing.JApplet;

/**
 * Does the applet's part: logs in, loads the switch model from the switch's data and opens the IP
 * interfaces tab of a GigE port. Arguments: host:port user password.
 */
public class SwitchModelExample
{
	public static void main(String[] args) throws Exception
	{
		String switchUrl = "http://" + args[0];
		final URL codeBase = new URL(switchUrl + "/");
		SessionInfo.setSessionUrl(switchUrl);
		CALXMLRequestFormatter.authenticate(switchUrl, args[1], args[2]);

		JApplet applet = new JApplet() {
			public URL getCodeBase()
			{
				return codeBase;
			}
		};
		String data = new Request("switch.html", null).sendWithRetry(codeBase).getData();
		Switch switchObj = AdvSwitchFactory.getInstance().getSwitchInfo(data, applet);
		System.out.println("Switch " + switchObj.getSwitchName() + " (domain " + switchObj.getDomainId() + ")");

		Iterator slots = switchObj.getSlotsMap().values().iterator();
		while (slots.hasNext())
		{
			Slot slot = (Slot) slots.next();
			System.out.println("  slot " + slot.getSlotNumber() + " ports " + slot.getPortsMap().keySet());
		}
		System.out.println("  GigE ports " + switchObj.getAllGigEPorts().keySet());

		GigEPortImpl gigePort = (GigEPortImpl) switchObj.getAllGigEPorts().values().iterator().next();
		GigETabGuiRefreshController.getInstance().ipInterfacesTab(gigePort);
		// the tab's refresher loads the port's interfaces on its own thread
		Thread.sleep(2000);
		System.out.println("Port " + gigePort + " IP interfaces: " + gigePort.getIPInterfaces(false));
		System.out.println("Port " + gigePort + " errors: " + gigePort.getErrors());
	}
}
