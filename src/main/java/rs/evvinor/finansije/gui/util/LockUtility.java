/*
 * Lets only one user at a time edit a posting order, by holding an OS file lock on a per-order
 * file in a shared directory. lock and unLock both find that directory through getLockDir. When
 * none is configured, or it does not exist, lock only checks that the logged user owns the order.
 * Locks that are taken stay in the static locks map, keyed by order id, until unLock releases
 * them, closes their channel and deletes the file.
 */
package rs.evvinor.finansije.gui.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.finansije.PzExtensionLoader;

public class LockUtility {
	//otvorena zakljucavanja po ID-u naloga
	private static HashMap<String,FileLock> locks=new HashMap<>();
	
	/**
	 * Throws NzkLockException when another process already holds the file lock. On success it
	 * writes the user name into the file and keeps the channel open, because closing the channel
	 * would release the lock.
	 */
	public static void lock(Nzk nzk) throws Exception{
		String lockDir=getLockDir();
		Pzuser user=PzExtensionLoader.getLoggedUser();
		if(lockDir==null){
			if(!nzk.getPzuser().getPzusername().equals(user.getPzusername())){
				throw new NzkLockException("Nije definisan deljeni direktorijum, a korisnik koji pokusava da otvori nalog nije vlasnik istog.");
			}
			return;
		}else{
			File dir=new File(lockDir);
			
			if(dir.exists()&&dir.isDirectory()){
				File fileToLock=new File(lockDir+File.separator+nzk.getIdNalog()+".nzk");
				if(!fileToLock.exists())
					fileToLock.createNewFile();
				FileChannel channel = new RandomAccessFile(fileToLock, "rw").getChannel();
			    // Use the file channel to create a lock on the file. 
			    // This method does not block, It returns null if the lock is not available. You can try again later
			     FileLock lock = channel.tryLock();  
			    if(lock==null) {
			    	channel.close();
			          throw new NzkLockException("Drugi korisnik trenutno upravlja traženim nalogom. Ne možete otvoriti nalog za izmene dokle god ga drugi korisnik ne zatvori.");
			    }
			    else{
			    		locks.put(nzk.getIdNalog()+"",lock);
			    		ByteBuffer buffer = ByteBuffer.wrap(user.getPzusername().getBytes());  
			    		 channel.write(buffer); 
			    	}
			 
			   } else {
				 if(!nzk.getPzuser().getPzusername().equals(user.getPzusername())){
					 throw new NzkLockException("Ne postoji deljeni direktorijum, a korisnik koji pokusava da otvori nalog nije vlasnik istog.");
				 }
			}
		}
	}
	
	/**
	 * Acts only if this process holds the lock for the order; otherwise, or when no shared
	 * directory is set, nothing happens.
	 */
	public static void unLock(Nzk nzk) throws Exception{
		String lockDir=getLockDir();
		if(lockDir==null){
			return;
		}else{
			FileLock lock=locks.get(nzk.getIdNalog()+"");
			if(lock!=null){
				   lock.channel().write(ByteBuffer.wrap("".getBytes()), 0);
				lock.release();
				lock.channel().close();
				locks.remove(nzk.getIdNalog()+"");
				File file=new File(lockDir+File.separator+nzk.getIdNalog()+".nzk");
				file.delete();
			}
		}
	}
	
	
	/**
	 * Resolves shared/firm/usr-lock and creates missing folders one level at a time. The firm part
	 * is the firm name with the TEKUCA_GODINA value appended and non-word characters removed, so
	 * Alfa d.o.o. gives a folder starting Alfadoo. The local DELJENI_DIR setting takes precedence
	 * over the application parameter. A null or empty directory makes the method return null.
	 */
	private static String getLockDir() throws Exception{
		Firma fir=PzFirma.getFirma();
		if(fir==null){
			fir=new Firma();
			fir.setNaziv("firma");
		}
		fir.setNaziv(fir.getNaziv()+PzParameter.getParameterValue("TEKUCA_GODINA"));
		String deljeniDir=PzApplication.getApplication().getLocalMachineUserSettings().getString("DELJENI_DIR");
		if(deljeniDir==null)
			deljeniDir=PzParameter.getParameterValue("DELJENI_DIR");
		if(deljeniDir!=null&&!deljeniDir.equals("")){
	
			File firDir=new File(deljeniDir+File.separator+fir.getNaziv().replaceAll("\\W", ""));
			if(!firDir.exists()){
				firDir.mkdir();
			}
			File usrDir=new File(firDir.getPath()+File.separator+"usr-lock");
			if(!usrDir.exists())
				usrDir.mkdir();
			return usrDir.getPath();
		}else
			return null;
	}

	public static class NzkLockException extends Exception{
		
		private static final long	serialVersionUID	= 2471136767665906000L;

		public NzkLockException(String message) {
			super(message);
		}
	}

}
