package com.obroren.web.common.fabric.domain;

import com.obroren.web.common.fabric.Switch;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Test helper: the switch data of the fabric tests and a fresh AdvSwitchFactory loading it through
 * an applet whose code base is the given URL (needs a display).
 */
public class TestSwitch
{
	static class TestApplet extends JApplet
	{
		private URL m_codeBase;

		TestApplet(URL codeBase)
		{
			m_codeBase = codeBase;
		}

		public URL getCodeBase()
		{
			return m_codeBase;
		}
	}

	public static String data() throws Exception
	{
		InputStream in = TestSwitch.class
		                .getResourceAsStream("/com/obroren/web/common/fabric/switch-data.txt");
		return new String(in.readAllBytes(), "UTF-8");
	}

	/**
	 * Drops the factory's cached switch (it is a singleton that other tests load too).
	 */
	public static AdvSwitchFactory freshFactory() throws Exception
	{
		Field inst = AdvSwitchFactory.class.getDeclaredField("inst");
		inst.setAccessible(true);
		inst.set(null, null);
		return AdvSwitchFactory.getInstance();
	}

	public static Switch load(String data, URL codeBase) throws Exception
	{
		return AdvSwitchFactory.getInstance().getSwitchInfo(data,
		                new TestApplet(codeBase));
	}
}
