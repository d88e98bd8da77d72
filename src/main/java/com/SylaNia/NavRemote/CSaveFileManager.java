/*
 * Saves the chosen picture quality and the current TCP server to a text file with one value per
 * line, kept in the app's private files directory, and restores them at startup. SaveSetting
 * writes a fixed 22-line header, then a body built from CDataManager. LoadSetting skips that
 * header and passes the body back into CDataManager. If no file exists yet, it applies defaults
 * and saves them at once. The body is found only by its position, so the header writer and reader
 * must agree on the line count.
 */
package com.SylaNia.NavRemote;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CSaveFileManager
{
	//---------------------
	//
	//---------------------
	private String	 	 FILE_SETTING;
	
	/**
	 * These header values are written as decimal text; the reader skips them without checking
	 * them.
	 */
	private int			 SIG_SAVEFILE = 0x4E415652;
	private int 		 VER_SAVEFILE = 1;
	private int 		 RESERVE_NUM = 16;
	
	static final int 	 APP_VER_MIN	= 0;
	static final int 	 APP_VER_MAJ	= 1;
	static final int 	 APP_VER_REV	= 10;
	static final int 	 APP_VER_BLD	= 0;
	
	private CDataManager mpDataManager;
	//---------------------
	//
	//---------------------
	CSaveFileManager(CDataManager pDM, Context context)
	{
		mpDataManager = pDM;
		// The path is fixed at construction, so a Context is needed before any load or save.
		FILE_SETTING = context.getFilesDir().getAbsolutePath() + "/nav_remote.cnf";
	}
	
	void SaveSetting()
	{
		File fileSetting = null;
		FileWriter fw = null;
		BufferedWriter bw = null;
		
		try
		{
			fileSetting = new File( FILE_SETTING );
			if( fileSetting.exists() == false ) { fileSetting.createNewFile(); }
			
			fw = new FileWriter(fileSetting);
			bw = new BufferedWriter(fw);
			
			// The header must come before the body because ReadFileHeader counts lines to reach
			// it.
			WriteFileHeader(bw);
			WriteFileBody(bw);
			
			bw.flush();
		} 
		catch (IOException e) { e.printStackTrace(); }
		finally
		{
			if(fw != null)
			{
				try
				{
					fw.close();
					if(bw != null) {bw.close();}
				}
				catch (IOException e){ e.printStackTrace();}
			}
		}
	}
	
	// Returns true only when no settings file existed and defaults were written.
	boolean LoadSetting()
	{
		File fileSetting = new File(FILE_SETTING);
		boolean ret = true;
		
		if(fileSetting.exists() == true)
		{
			FileReader fr = null;
			BufferedReader br = null;
			
			try
			{
				fr = new FileReader(fileSetting);
				br = new BufferedReader(fr);
						
				ReadFileHeader(br);
				ReadFileBody(br, true);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(fr != null)
				{
					try
					{
						fr.close();
						if(br != null) { br.close(); }
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			// This is reached whether or not reading succeeded; an IOException is only printed.
			ret = false;
		}
		else
		{
			// Defaults go into CDataManager first so that SaveSetting has values to write.
			SetDefault();
			SaveSetting();
		}
		
		return ret;
	}
	
	void WriteFileHeader(BufferedWriter bw)
	{
		int[] reserve = new int[RESERVE_NUM];
		
		for(int i = 0; i<RESERVE_NUM; i++){reserve[i]=0;}
		
		try
		{
			bw.write(String.valueOf(SIG_SAVEFILE));
			bw.newLine();
			bw.write(String.valueOf(VER_SAVEFILE));
			
			bw.newLine();
			bw.write(String.valueOf(APP_VER_MAJ));
			bw.newLine();
			bw.write(String.valueOf(APP_VER_MIN));
			bw.newLine();
			bw.write(String.valueOf(APP_VER_REV));
			bw.newLine();
			bw.write(String.valueOf(APP_VER_BLD));
			bw.newLine();
			
			// These 16 reserved lines plus the six lines above make 22 header lines.
			for(int i = 0; i< RESERVE_NUM; i++) {bw.write(String.valueOf(reserve[i]));bw.newLine();}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	void ReadFileHeader(BufferedReader br)
	{
		try 
		{
			//skip
			br.readLine();
			br.readLine();
			br.readLine();
			br.readLine();
			br.readLine();
			br.readLine();
			
			for(int i = 0; i< RESERVE_NUM; i++) {br.readLine();}
		} 
		catch (IOException e) 
		{
		   e.printStackTrace();
		}
	}
	
	void WriteFileBody(BufferedWriter bw)
	{
		try
		{
			// The body holds the quality ordinal, then the server length, then the server text
			// only when the length is above zero; for a server "nav" the lines are the ordinal, 3
			// and nav.
			bw.write(String.valueOf(mpDataManager.GetQuality().ordinal()));

			String server = mpDataManager.GetTcpServer();
			int serverLength = 0;
			if(server != null && server.length() > 0)
			{
				serverLength = server.length();
			}
			
			bw.newLine();
			bw.write(String.valueOf(serverLength));
			
			if(serverLength > 0)
			{
				bw.newLine();
				bw.write(String.valueOf(server));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	void ReadFileBody(BufferedReader br, boolean isInit)
	{
		try
		{
			String str = br.readLine();
			int index = 0;
			// A missing line leaves index 0, which selects the first eQuality constant.
			if(str != null) {index = Integer.valueOf(str);}
			mpDataManager.UpdateQuality(eQuality.values()[index], isInit);
			
			str = br.readLine();
			int count = 0;
			if(str != null){count = Integer.valueOf(str);}
			// The stored length is used only as a flag; the whole next line is taken as the server
			// text.
			if(count > 0) 
			{
				str = br.readLine();
				// The saved server is matched by exact string against the servers CDataManager
				// holds; if none matches, the current server is left as it was.
				for(int iLoop = 0; iLoop < mpDataManager.GetTcpServerCount(); iLoop++)
				{
					if(mpDataManager.GetTcpServer(iLoop).equals(str)){ mpDataManager.SetTcpServerCurrent(iLoop, isInit); break; }
				}
			}
		} 
		catch (IOException e) { e.printStackTrace(); }
	}
	
	void SetDefault()
	{
		// The defaults are middle quality and server index 0, written with isInit false, whereas
		// values restored from the file pass true.
		mpDataManager.UpdateQuality(eQuality.kQuality_Mid, false);
		mpDataManager.SetTcpServerCurrent(0, false);
	}
}
