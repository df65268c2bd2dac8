/*
 * Stand-in for the native library felicalib and the PaSoRi reader it drives: neither can be had here.
 * It is not the real library: it has only the six functions PFFeliCaReader calls, and its reader is
 * the text file named by the environment variable FELICA_READER, read afresh on every call:
 *   no such file         no reader is connected: pasori_open returns NULL
 *   an empty file        the reader has no card: felica_polling returns NULL
 *   16 hex digits        a card with that IDm is on the reader
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int unused; } pasori;
typedef struct { unsigned char idm[8]; } felica;

/* 1: a card is on the reader and idm holds its IDm; 0: no card; -1: no reader */
static int read_reader(unsigned char idm[8])
{
	const char *path = getenv("FELICA_READER");
	FILE *file = path != NULL ? fopen(path, "r") : NULL;
	char hex[17];
	int found = 0;
	int i;

	if ( file == NULL ) {
		return -1;
	}
	if ( fscanf(file, "%16s", hex) == 1 && strlen(hex) == 16 && strspn(hex, "0123456789abcdefABCDEF") == 16 ) {
		for ( i = 0; i < 8; i++ ) {
			sscanf(hex + 2 * i, "%2hhx", &idm[i]);
		}
		found = 1;
	}
	fclose(file);
	return found;
}

pasori *pasori_open(char *preferred_driver)
{
	unsigned char idm[8];
	if ( read_reader(idm) < 0 ) {
		return NULL;
	}
	return calloc(1, sizeof(pasori));
}

int pasori_init(pasori *p)
{
	return 0;
}

void pasori_close(pasori *p)
{
	free(p);
}

felica *felica_polling(pasori *p, unsigned short systemcode, unsigned char rfu, unsigned char timeslot)
{
	felica *f;
	unsigned char idm[8];
	if ( read_reader(idm) <= 0 ) {
		return NULL;
	}
	f = malloc(sizeof(felica));
	memcpy(f->idm, idm, 8);
	return f;
}

void felica_getidm(felica *f, unsigned char *buf)
{
	memcpy(buf, f->idm, 8);
}

void felica_free(felica *f)
{
	free(f);
}
